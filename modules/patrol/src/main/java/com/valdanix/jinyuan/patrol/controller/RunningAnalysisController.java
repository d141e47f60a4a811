/*
 * Exposes one GET endpoint under /running_analysis. It hands a start time, end time and the
 * caller's tenantId header to RunningAnalysisService. It returns the equipment running analysis
 * wrapped in a success result.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.response.EquipmentRunningAnalysisRes;
import com.valdanix.jinyuan.patrol.service.RunningAnalysisService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 运行分析
 */
@RestController()
@RequestMapping("/running_analysis")
@Tag(name = "运行分析")
public class RunningAnalysisController {

    /**
     * The only collaborator; the controller adds nothing beyond reading the header and wrapping
     * the result.
     */
    @Autowired
    private RunningAnalysisService runningAnalysisService;

    @Operation(summary = "运行分析")
    @GetMapping("query_running_analysis")
    public RestResultDTO<EquipmentRunningAnalysisRes> queryRunningAnalysis(@Parameter(description = "开始时间") String startTime,
                                                                           @Parameter(description = "结束时间") String endTime,
                                                                           HttpServletRequest request) {
        // startTime and endTime arrive as raw strings and are passed on unparsed and unchecked.
        // The tenant id goes last here, unlike the other controllers, where it is the first
        // argument, so keep the order when changing this call.
        return RestResultDTO.newSuccess(runningAnalysisService.queryRunningAnalysis(startTime, endTime, request.getHeader("tenantId")));
    }

}
