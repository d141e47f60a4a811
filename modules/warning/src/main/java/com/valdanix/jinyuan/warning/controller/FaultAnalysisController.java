/*
 * Read-only fault statistics for equipment: fault counts across mining areas, totals and rankings
 * by process unit, per-equipment trends, and each fault type's share. Every handler forwards its
 * query parameters unchanged to FaultAnalysisService and wraps the result in
 * RestResponse.newSuccess. Dates travel as plain strings described as yyyy-MM-dd. Nothing here
 * parses or orders them, so format checks and start-before-end checks rest with the service. Every
 * parameter is required except miningAreaId on the ratio endpoint.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipFaultTrendDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentFaultInfoRes;
import com.valdanix.jinyuan.warning.service.FaultAnalysisService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 故障分析
 */
@RestController
@RequestMapping("/fault_analysis")
@Tag(name = "故障分析")
public class FaultAnalysisController {

    @Resource
    private FaultAnalysisService faultAnalysisService;

    @Operation(summary = "查询故障数量")
    @GetMapping("query_fault_num")
    public RestResponse<EquipmentFaultInfoRes> queryFaultNum(@Schema(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds) {
        // Spring builds the Set from repeated or comma-separated values, so ?miningAreaIds=a,b and
        // ?miningAreaIds=a&miningAreaIds=b both yield {a,b}, with duplicates dropped.
        return RestResponse.newSuccess(faultAnalysisService.queryFaultNum(miningAreaIds));
    }

    @Operation(summary = "工艺单元故障统计")
    @GetMapping("query_process_unit_fault_total")
    public RestResponse<List<BaseChartDTO>> queryProcessUnitFaultTotal(@Schema(description = "工艺单元ID") @RequestParam("processUnitId") String processUnitId,
                                                                       @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                       @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // All three values are required. The date strings are forwarded as received, so a
        // malformed date surfaces only from the service.
        return RestResponse.newSuccess(faultAnalysisService.queryProcessUnitFaultTotal(processUnitId, startDate, endDate));
    }

    @Operation(summary = "工艺单元故障数量排名")
    @GetMapping("query_process_unit_fault_rank")
    public RestResponse<List<BaseChartDTO>> queryProcessUnitFaultRank(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                      @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                      @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // Ranks process units within one mining area over the given window; the ordering itself is
        // produced by the service.
        return RestResponse.newSuccess(faultAnalysisService.queryProcessUnitFaultRank(miningAreaId, startDate, endDate));
    }

    @Operation(summary = "设备故障趋势")
    @GetMapping("query_fault_trend")
    public RestResponse<List<EquipFaultTrendDTO>> queryFaultTrend(@Schema(description = "设备编码") @RequestParam("equipmentCodes") Set<String> equipmentCodes,
                                                                  @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                  @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // The equipment codes are bound like miningAreaIds above, from repeated or comma-separated
        // values into a Set without duplicates.
        return RestResponse.newSuccess(faultAnalysisService.queryFaultTrend(equipmentCodes, startDate, endDate));
    }

    @Operation(summary = "设备故障数量占比")
    @GetMapping("query_fault_num_ratio")
    public RestResponse<List<BaseChartDTO>> queryFaultNumRatio(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                               @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                               @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // This is the only optional parameter in the controller. When it is omitted, null is
        // passed, and the service decides what scope that means.
        return RestResponse.newSuccess(faultAnalysisService.queryFaultNumRatio(miningAreaId, startDate, endDate));
    }

}
