/*
 * Serves the monitoring endpoint for live inflow and outflow water readings under /monitor. It
 * forwards the mining area and production line ids to MonitorService and wraps the result in a
 * success response.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.cockpit.JkInoutWaterRealRes;
import com.valdanix.jinyuan.data.service.MonitorService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor")
@Tag(name = "监控预警专题")
public class MonitorController {

    @Autowired
    private MonitorService monitorService;

    @Operation(summary = "进出水实时监测")
    @GetMapping("query_inout_water_real")
    public RestResponse<JkInoutWaterRealRes> queryInoutWaterReal(
            @Parameter(description = "矿区ID") @RequestParam(value = "miningAreaId") String miningAreaId,
            @Parameter(description = "生产线ID") @RequestParam(value = "productLineId") String productLineId) {
        return RestResponse.newSuccess(monitorService.queryInoutWaterReal(miningAreaId,productLineId));
    }
}
