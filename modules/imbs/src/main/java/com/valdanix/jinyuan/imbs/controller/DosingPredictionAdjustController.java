/*
 * Provides a single GET endpoint that returns the latest intelligent control records for one
 * product line. It takes productLineId from the query string and wraps the service's list result
 * in a success response.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.imbs.service.DosingAdjustRecordService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "加药泵智能控制记录")
@RestController
@RequestMapping("/dosing_prediction_adjust")
public class DosingPredictionAdjustController {

    @Resource
    DosingAdjustRecordService dosingAdjustRecordService;

    @Operation(summary = "获取产线最新智能控制")
    @GetMapping("latest_prediction_record")
    public RestResponse<List<DosingPredictionControlResDTO>> latestPredictionRecord(@RequestParam("productLineId") String productLineId) {
        // The product line ID is a required query parameter, so Spring rejects the request before
        // this point if it is missing.
        List<DosingPredictionControlResDTO> data = dosingAdjustRecordService.latestPredictionRecord(productLineId);
        return RestResponse.newSuccess(data);
    }


}
