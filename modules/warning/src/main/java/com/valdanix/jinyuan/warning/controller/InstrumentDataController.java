/*
 * Returns the historical readings of one instrument between two times by passing the request to
 * InstrumentDataService and wrapping the result in RestResponse.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.jinyuan.warning.dto.response.InstrumentThrDataDTO;
import com.valdanix.jinyuan.warning.service.InstrumentDataService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 仪表数据服务
 */
@RestController
@RequestMapping("/instrument_data")
@Tag(name = "仪表数据")
public class InstrumentDataController {

    @Autowired
    private InstrumentDataService instrumentDataService;

    @Operation(summary = "获取仪表历史数据")
    @GetMapping("get_history_data")
    public RestResponse<InstrumentThrDataDTO> getHistoryData(@Schema(description = "仪表code") String code, @Schema(description = "开始时间") String startTime, @Schema(description = "结束时间") String endTime) {
        // The three arguments have no @RequestParam, so Spring binds them as optional query
        // parameters by name. A missing one arrives as null, and the time format is not checked
        // here.
        return RestResponse.newSuccess(instrumentDataService.getHistoryData(code, startTime, endTime));
    }

}
