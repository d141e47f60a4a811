/*
 * Declares a GET call that returns an instrument's real-time data as a raw String for an optional
 * code. Failures fall back to InstrumentDataRealFallCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = InstrumentDataRealFallCallback.class)
public interface IInstrumentRealDataFeignClient {

    /**
     * 根据编码查询实时数据
     */
    @GetMapping("/instrument_data_real/query_real_data_by_code")
    RestResultDTO<String> queryRealDataByCode(@RequestParam(value = "code", required = false) String code);
}
