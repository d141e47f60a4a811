/*
 * Exposes two deprecated read-only HTTP endpoints under /total_analysis. Both pass the caller's
 * filters straight to ReachRateAnalysisService and wrap the result in a success RestResponse. One
 * takes the filters as separate request parameters; the other binds them into a validated request
 * object.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.ReachRateLineReq;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.ReachRateRes;
import com.valdanix.jinyuan.equipment.service.ReachRateAnalysisService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import jakarta.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 统计分析
 * </p>
 *
 */
@Tag(name = "统计分析")
@RestController
@RequestMapping("/total_analysis")
public class TotalAnalysisController {

    /**
     * Injected service that computes both results; the controller keeps no other state.
     */
    @Resource
    private ReachRateAnalysisService reachRateAnalysisService;

    /**
     * Mining area and product line are optional and arrive as null when absent. startDate and
     * endDate are required strings described as yyyy-MM-dd, so Spring rejects a call missing
     * either one before this body runs.
     */
    @Operation(summary = "查询监测因子达标率情况")
    @GetMapping("/query_reach_rate")
    @Deprecated
    public RestResponse<List<ReachRateRes>> queryReachRate(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                           @Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId,
                                                           @Schema(description = "开始时间 yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                           @Schema(description = "结束时间 yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(reachRateAnalysisService.queryReachRate(miningAreaId, productLineId, startDate, endDate));
    }

    @Operation(summary = "查询监测因子折线图情况")
    @GetMapping("/query_reach_rate_line")
    @Deprecated
    public RestResponse<List<ChartMulitRes>> queryReachRateLine(@Valid ReachRateLineReq req) {
        return RestResponse.newSuccess(reachRateAnalysisService.queryReachRateLine(req));
    }
}
