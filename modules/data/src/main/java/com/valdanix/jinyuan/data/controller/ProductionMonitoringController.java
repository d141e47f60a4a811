/*
 * Serves the production monitoring curve. GET /productionMonitoring/monitoringCurve binds
 * ProductionMonitoringReq, validates it, and returns the service's MonitoringCurveRes wrapped by
 * RestResponse.newSuccess.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.request.ProductionMonitoringReq;
import com.valdanix.jinyuan.data.dto.response.MonitoringCurveRes;
import com.valdanix.jinyuan.data.service.ProductionMonitoringService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/productionMonitoring")
@Tag(name = "生产监控")
public class ProductionMonitoringController {


    @Resource
    private ProductionMonitoringService productionMonitoringService;


    @Operation(summary = "监控曲线")
    @GetMapping("monitoringCurve")
    public RestResponse<MonitoringCurveRes> monitoringCurve(@Validated ProductionMonitoringReq req) {
        return RestResponse.newSuccess(productionMonitoringService.monitoringCurve(req));
    }

}
