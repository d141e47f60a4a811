/*
 * Serves an instrument's history data from a single GET endpoint under /instrument_data,
 * forwarding the query parameters unchanged to InstrumentDataService.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.service.InstrumentDataService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/instrument_data")
@Tag(name = "获取仪表数据")
public class InstrumentDataController {

    @Resource
    private InstrumentDataService instrumentDataService;

    @Operation(summary = "获取仪表历史数据")
    @GetMapping("/get_history_data")
    public RestResponse<List<InstrumentDataDTO>> getHistoryData(@Schema(description = "仪表code") @RequestParam(value = "code") String code,
                                                                @Schema(description = "因子编码") @RequestParam(value = "factorCode", required = false) String factorCode,
                                                                @Schema(description = "开始时间") @RequestParam(value = "startTime") String startTime,
                                                                @Schema(description = "结束时间") @RequestParam(value = "endTime") String endTime,
                                                                @Schema(description = "仪表类型") @RequestParam(value = "type", required = false) Integer type) {
        // code, startTime and endTime are required, while factorCode and type are forwarded as
        // null when omitted. The time strings reach the service unparsed, so their format is
        // checked only there, if at all.
        return RestResponse.newSuccess(instrumentDataService.getHistoryData(code, factorCode, startTime, endTime, type));
    }
}
