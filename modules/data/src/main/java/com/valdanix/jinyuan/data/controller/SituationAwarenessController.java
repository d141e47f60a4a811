/*
 * Serves two rate queries over a set of production lines and a date range, turning the request
 * parameters into service calls on SituationalAwarenessService and returning each computed rate as
 * a string. The two endpoints differ in how dates reach the service: one widens them to full-day
 * timestamps, the other passes them through raw.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/situation_awareness")
@Tag(name = "测试用")
public class SituationAwarenessController {

    @Resource
    private SituationalAwarenessService situationalAwarenessService;

    /**
     * The path and method names differ from the service call queryInfluentLoadsRate; clients
     * address this endpoint by the path.
     */
    @Operation(summary = "出水负荷率")
    @GetMapping(value = "queryFluentLoadsRate")
    public RestResponse<String> queryProduceData(@Parameter(description = "生产线ID") @RequestParam("productionLineIds") Set<String> productionLineIds,
                                                 @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                 @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // Appending start-of-day and end-of-day times makes the range inclusive of both whole
        // days, so equal start and end dates still cover one full day.
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        return RestResponse.newSuccess(situationalAwarenessService.queryInfluentLoadsRate(productionLineIds, startTime, endTime));
    }

    /**
     * Unlike the endpoint above, the dates go to the service without time parts, so the service
     * must handle bare yyyy-MM-dd strings.
     */
    @Operation(summary = "正常运行率")
    @GetMapping(value = "queryPumpNormalRunningRate")
    public RestResponse<String> queryPumpNormalRunningRate(@Parameter(description = "生产线ID") @RequestParam("productionLineIds") Set<String> productionLineIds,
                                                           @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                           @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(situationalAwarenessService.queryPumpNormalRunningRate(productionLineIds, startDate, endDate));
    }


}
