/*
 * Declares two GET calls that read instrument data from the equipment service: history over a time
 * range and the current running data for one code. Failures fall back to
 * InstrumentDataFallCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = InstrumentDataFallCallback.class)
public interface IInstrumentDataFeignClient {

    /**
     * code, startTime and endTime are required, and the times are passed as plain strings whose
     * format is left to the server. type is optional.
     */
    @Operation(summary = "获取仪表历史数据")
    @GetMapping("/instrument_data/get_history_data")
    RestResultDTO<List<InstrumentDataDTO>> getHistoryData(@Schema(description = "仪表code") @RequestParam("code") String code,
                                                          @Schema(description = "开始时间") @RequestParam("startTime") String startTime,
                                                          @Schema(description = "结束时间") @RequestParam("endTime") String endTime,
                                                          @Schema(description = "仪表类型") @RequestParam(value = "type", required = false) Integer type);

    /**
     * This call uses the camelCase "/instrumentRunningData" prefix and returns a single object
     * rather than a list.
     */
    @Operation(summary = "根据编码获取仪表的运行数据")
    @GetMapping("/instrumentRunningData/query_running_data_by_code")
    RestResultDTO<InstrumentRunningDataRes> queryByCode(@RequestParam("code") String code);
}
