/*
 * Exposes dosing prediction records through two endpoints: a paged search and a latest-records
 * lookup by product line. Both delegate directly to the service, which returns the page total and
 * rows already mapped to response DTOs. This class only binds the request and wraps the result in
 * a success response.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.dto.request.DosingPredictionRecordSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionRecordResDTO;
import com.valdanix.jinyuan.imbs.service.DosingPredictionRecordService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "加药预测记录")
@RestController
@RequestMapping("/dosing_prediction_record")
public class DosingPredictionRecordController {

    /**
     * Supplies both the paged data and the latest-record lookup; this controller does no mapping
     * or filtering of its own.
     */
    @Resource
    DosingPredictionRecordService dosingPredictionRecordService;

    @Operation(summary = "加药预测记录分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<DosingPredictionRecordResDTO>> pageData(@Validated DosingPredictionRecordSearchReq req,
                                                                             Pageable pageable) {
        // The request and Pageable are bound from query parameters by Spring's default binding.
        // The absence of @ParameterObject changes only how they appear in the OpenAPI docs.
        DataStoreDTO<DosingPredictionRecordResDTO> data = dosingPredictionRecordService.pageData(req, pageable);
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "获取产线最新预测记录")
    @GetMapping("latest_prediction_record")
    public RestResponse<List<DosingPredictionRecordResDTO>> latestPredictionRecord(@RequestParam("productLineId") String productLineId) {
        // productLineId is required, so a request without it fails at binding and never reaches
        // the service.
        List<DosingPredictionRecordResDTO> data = dosingPredictionRecordService.latestPredictionRecord(productLineId);
        return RestResponse.newSuccess(data);
    }


}
