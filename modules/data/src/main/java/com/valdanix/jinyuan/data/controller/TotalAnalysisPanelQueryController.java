/*
 * Exposes read-only GET endpoints for a statistics analysis panel. Each handler binds request
 * parameters, hands them to one of three injected services and wraps the result with
 * RestResponse.newSuccess. No state is shared between requests beyond those services, and no call
 * order is required. Dates stay as strings except in the task-total query, which parses them here
 * first.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.cockpitPanel.TaskTotalDTO;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.BusinessDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.RunningDataRes;
import com.valdanix.jinyuan.data.service.PanelTaskTotalService;
import com.valdanix.jinyuan.data.service.PanelWaterQualityMonitorService;
import com.valdanix.jinyuan.data.service.TotalAnalysisPanelQueryService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All endpoints below share this base path, e.g. /total_analysis_panel_query/query_produce_data.
 */
@RestController
@RequestMapping("/total_analysis_panel_query")
@Tag(name = "统计分析专题面板数据查询")
public class TotalAnalysisPanelQueryController {

    /**
     * Backs the produce, running, business and production-line queries.
     */
    @Resource
    private TotalAnalysisPanelQueryService totalAnalysisPanelQueryService;

    /**
     * Used only by the out-water analysis endpoint.
     */
    @Resource
    private PanelWaterQualityMonitorService panelWaterQualityMonitorService;

    /**
     * Used only by the task-total endpoint.
     */
    @Resource
    private PanelTaskTotalService panelTaskTotalService;
    
    @Operation(summary = "生产数据")
    @GetMapping("query_produce_data")
    public RestResponse<ProduceDataRes> queryProduceData(@RequestParam("miningAreaId") @Parameter(description = "矿区ID") String miningAreaId,
                                                         @RequestParam("startDate") @Parameter(description = "开始时间 格式yyyy-MM-dd") String startDate,
                                                         @RequestParam("endDate") @Parameter(description = "结束时间 格式yyyy-MM-dd") String endDate){
        // The date strings are not parsed here, so this method does not reject a malformed or
        // reversed range.
        return RestResponse.newSuccess(totalAnalysisPanelQueryService.queryProduceData(miningAreaId, startDate, endDate));
    }

    @Operation(summary = "运行数据")
    @GetMapping("query_running_data")
    public RestResponse<RunningDataRes> queryRunningData(@RequestParam("miningAreaIds") @Parameter(description = "矿区ID") Set<String> miningAreaIds,
                                                         @RequestParam("startDate") @Parameter(description = "开始时间 格式yyyy-MM-dd") String startDate,
                                                         @RequestParam("endDate") @Parameter(description = "结束时间 格式yyyy-MM-dd") String endDate){
        return RestResponse.newSuccess(totalAnalysisPanelQueryService.queryRunningData(miningAreaIds, startDate, endDate));
    }

    @Operation(summary = "业务数据")
    @GetMapping("query_business_data")
    public RestResponse<BusinessDataRes> queryBusinessData(
            @RequestParam("miningAreaIds") @Schema(description = "矿区ID") Set<String> miningAreaIds
    ){
        return RestResponse.newSuccess(totalAnalysisPanelQueryService.queryBusinessData(miningAreaIds));
    }

    @Operation(summary = "任务统计")
    @GetMapping("query_task_total")
    public RestResponse<TaskTotalDTO> queryTaskTotal(@RequestParam("startTime") @Schema(description = "开始时间 格式yyyy-MM-dd HH:mm:ss") String startTime,
                                                     @RequestParam("endTime") @Schema(description = "结束时间 格式yyyy-MM-dd HH:mm:ss") String endTime,
                                                     @RequestParam("mineId") @Schema(description = "矿区id") String mineId){
        // Both times are parsed with Constants.DF before the service runs, so text that DF cannot
        // read throws DateTimeParseException and the service is never reached. Start is not
        // checked to be before end.
        return RestResponse.newSuccess(panelTaskTotalService.queryTaskTotal(LocalDateTime.parse(startTime, Constants.DF), LocalDateTime.parse(endTime, Constants.DF), mineId));
    }
    @Operation(summary = "出水分析")
    @GetMapping("query_out_water_analysis")
    public RestResponse<List<OutWaterDataAnalysisRes>> queryOutWaterAnalysis(@Parameter(description = "产线ID") @RequestParam("productLineIds") Set<String> productLineIds,
                                                                                 @Parameter(description = "监测项 1:密度 2:流量 3:液位 4：温度 5：SS 6：PH 7：浊度") @RequestParam("factorType") Integer factorType){
        // No date range is accepted, unlike the produce-line analysis below.
        return RestResponse.newSuccess(panelWaterQualityMonitorService.queryOutWaterAnalysis(productLineIds,factorType));
    }


    @Operation(summary = "生产线运行分析")
    @GetMapping("query_produce_line_analysis")
    public RestResponse<List<OutWaterDataAnalysisRes>> queryProduceLineAnalysis(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                                @Parameter(description = "生产线ID") @RequestParam("productLineIds") Set<String> productLineIds,
                                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate){
        return RestResponse.newSuccess(totalAnalysisPanelQueryService.queryProduceLineAnalysis(miningAreaId, productLineIds, startDate, endDate));
    }
}
