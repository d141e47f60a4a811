/*
 * Serves dosing instrument history under /medicate_concentration_data. The single-instrument
 * endpoint passes a device code and start and end times, given as Long values, to the service. It
 * wraps the returned list of time-value points in RestResponse. Two further GET mappings accept a
 * deviceCodes string and the same time bounds. Every parameter on all three endpoints is a
 * required query parameter, so Spring rejects a request missing any of them before the handler
 * runs.
 */
package com.valdanix.jinyuan.imbs.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationDataService;
import com.valdanix.jinyuan.imbs.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药浓度数据 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/medicate_concentration_data")
@Tag(name = "加药浓度数据")
public class MedicateConcentrationDataController {

    @Resource
    private MedicateConcentrationDataService medicateConcentrationDataService;

    /**
     * 获取加药仪表历史数据
     *
     * @param deviceCode 仪表编号
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @return RestResponse<List < TimeValueDTO>>
     */
    @GetMapping("/instrument/get_history")
    @Operation(summary = "获取加药仪表历史数据")
    public RestResponse<List<TimeValueDTO>> getInstrumentHistory(@RequestParam String deviceCode,
                                                                 @RequestParam Long startTime,
                                                                 @RequestParam Long endTime) {
        // The time values reach the service unchanged. This handler does not read their unit or
        // check their order.
        return RestResponse.newSuccess(medicateConcentrationDataService.getInstrumentHistory(deviceCode, startTime, endTime));
    }

    /**
     * 获取多加药仪表累加历史数据
     *
     * @param deviceCodes 多仪表编号
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @return RestResultDTO<List < TimeValueDTO>>
     */
    @GetMapping("/instrument/get_multi_medicate_add_history")
    @Operation(summary = "获取多加药仪表累加历史数据")
    public RestResultDTO<List<TimeValueDTO>> getMultiMedicateInstrumentAddHistory(@RequestParam("deviceCodes") String deviceCodes,
                                                                                  @RequestParam("startTime") Long startTime,
                                                                                  @RequestParam("endTime") Long endTime) {
        // The query parameter names are written out in each @RequestParam. Binding therefore does
        // not depend on Java parameter names being kept in the compiled class.
        return RestResponse.newSuccess();
    }

    /**
     * 获取多仪表累加历史数据
     *
     * @param deviceCodes 多仪表编号
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @return RestResultDTO<List < TimeValueDTO>>
     */
    @GetMapping("/instrument/get_multi_instrument_add_history")
    @Operation(summary = "获取多仪表累加历史数据")
    public RestResultDTO<List<TimeValueDTO>> getMultiInstrumentAddHistory(@RequestParam("deviceCodes") String deviceCodes,
                                                                           @RequestParam("startTime") Long startTime,
                                                                           @RequestParam("endTime") Long endTime) {
        // Binds the same three required query parameters, by explicit name, as the endpoint above.
        return RestResponse.newSuccess();
    }

}
