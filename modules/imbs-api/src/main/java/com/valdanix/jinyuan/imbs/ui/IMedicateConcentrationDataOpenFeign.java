/*
 * Declares an OpenFeign client to the jinyuan-imbs-webboot service for instrument history over a
 * time window. Each method sends startTime and endTime as Long query parameters and gets back a
 * list of TimeValueDTO. One method queries a single deviceCode. The other two pass several devices
 * in one deviceCodes string, and this interface fixes neither the separator in that string nor the
 * time units.
 */
package com.valdanix.jinyuan.imbs.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.ui.fallback.MedicateConcentrationDataFallback;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * When a call fails and Feign fallbacks are enabled, Spring routes it to the
 * MedicateConcentrationDataFallback bean, which must implement this interface. The service name
 * matches the config client, so both reach the same backend.
 */
@FeignClient(name = "jinyuan-imbs-webboot", fallback = MedicateConcentrationDataFallback.class)
public interface IMedicateConcentrationDataOpenFeign {


    /**
     * 根据时间时间设备code  获取历史数据
     */
    @GetMapping(value = "/medicate_concentration_data/instrument/get_history")
    public RestResultDTO<List<TimeValueDTO>> getInstrumentHistory(@RequestParam("deviceCode") String deviceCode,
                                                                  @RequestParam("startTime") Long startTime,
                                                                  @RequestParam("endTime")Long endTime);


    /**
     * 根据时间时间 多个设备code   查询包含多组加药量的仪表的历史数据
     */
    @GetMapping(value = "/medicate_concentration_data/instrument/get_multi_medicate_add_history")
    public RestResultDTO<List<TimeValueDTO>> getMultiMedicateInstrumentAddHistory(
            @RequestParam("deviceCodes") String deviceCodes,
            @RequestParam("startTime")Long startTime,
            @RequestParam("endTime")Long endTime);


    /**
     * 根据时间时间 多个设备code   仪表数据之和
     */
    @GetMapping(value = "/medicate_concentration_data/instrument/get_multi_instrument_add_history")
    public RestResultDTO<List<TimeValueDTO>> getMultiInstrumentAddHistory(@RequestParam("deviceCodes") String deviceCodes,
                                                                             @RequestParam("startTime") Long startTime,
                                                                             @RequestParam("endTime")Long endTime);


}
