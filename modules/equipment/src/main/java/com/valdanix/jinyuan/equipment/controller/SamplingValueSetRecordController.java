/*
 * Returns the sampling value configuration records that match a filter posted as a JSON body. The
 * query is delegated to the sampling record service, and the resulting list is wrapped in a
 * success response.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;
import com.valdanix.jinyuan.equipment.service.SamplingValueSetRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sampling_value_set_record")
@Tag(name = "采样值配置记录")
public class SamplingValueSetRecordController {

    @Resource
    private SamplingValueSetRecordService samplingValueSetRecordService;

    @Operation(summary = "查询采样值配置记录")
    @PostMapping("query_sampling_set_record_list")
    public RestResponse<List<SamplingValueSetRecordDTO>> querySamplingSetRecordList(@RequestBody SamplingValueSetRecordReq req) {
       // The filter is read from the JSON body and passed to the service with no validation
       // annotation and no header checks.
       return RestResponse.newSuccess(samplingValueSetRecordService.querySamplingSetRecordList(req));
    }


}
