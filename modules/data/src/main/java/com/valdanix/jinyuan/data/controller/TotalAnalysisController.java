/*
 * Serves the statistical-analysis views of production and outflow water by forwarding required
 * query parameters to TotalAnalysisService and wrapping each result in a success RestResponse.
 * Every handler is a single delegation with no shared state, and the date strings, ID sets and
 * factor codes are passed through unchecked, so all validation and aggregation rules sit in the
 * service.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;
import com.valdanix.jinyuan.data.service.TotalAnalysisService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @program: jinyuan
 * @description: 统计分析专题 控制层
 **/
@RestController
@RequestMapping("/total_analysis")
@Tag(name = "统计分析专题")
public class TotalAnalysisController {

    /**
     * Single service backing all three endpoints.
     */
    @Resource
    private TotalAnalysisService totalAnalysisService;

    /**
     * Production data for one mining area over the given yyyy-MM-dd strings, which are not parsed
     * here.
     */
    @Operation(summary = "生产数据")
    @GetMapping(value = "query_produce_data")
    public RestResponse<ProduceDataRes> queryProduceData(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                         @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                         @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(totalAnalysisService.queryProduceData(miningAreaId, startDate, endDate));
    }

    /**
     * No date range is taken, so the time window comes from the service; factorType is one of the
     * documented monitoring codes but is not range-checked, and a value outside 1 to 7 goes to the
     * service unchanged.
     */
    @Operation(summary = "出水分析")
    @GetMapping(value = "query_out_water_analysis")
    public RestResponse<List<OutWaterDataAnalysisRes>> queryOutWaterAnalysis(@Parameter(description = "产线ID") @RequestParam("productLineIds") Set<String> productLineIds,
                                                                             @Parameter(description = "监测项 1:密度 2:流量 3:液位 4：温度 5：SS 6：PH 7：浊度") @RequestParam("factorType") Integer factorType) {
        return RestResponse.newSuccess(totalAnalysisService.queryOutWaterAnalysis(productLineIds, factorType));
    }

    /**
     * Takes both a mining area and a set of production line IDs, so the service receives both
     * scopes together; the result reuses the outflow analysis response type.
     */
    @Operation(summary = "生产线运行分析")
    @GetMapping(value = "query_produce_line_analysis")
    public RestResponse<List<OutWaterDataAnalysisRes>> queryProduceLineAnalysis(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                                @Parameter(description = "生产线ID") @RequestParam("productLineIds") Set<String> productLineIds,
                                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(totalAnalysisService.queryProduceLineAnalysis(miningAreaId, productLineIds, startDate, endDate));
    }

}
