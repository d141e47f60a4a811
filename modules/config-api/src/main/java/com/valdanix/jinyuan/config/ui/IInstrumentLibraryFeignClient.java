/*
 * Declares an OpenFeign client that fetches the instrument library panel for a usage scenario from
 * jinyuan-config-webboot, with InstrumentLibraryFallCallback as fallback.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;

import io.swagger.v3.oas.annotations.Parameter;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-config-webboot", fallback = InstrumentLibraryFallCallback.class)
public interface IInstrumentLibraryFeignClient {


    /**
     * Here type is required; the schema codes are 1 cockpit, 2 monitoring and early-warning topic,
     * 3 statistical analysis topic.
     */
    @GetMapping(value = "/instrument_library/queryPanel")
    RestResponse<InstrumentLibrartDTO> queryPanel(@Parameter(description = "使用场景 1.驾驶舱 2.监控预警专题 3统计分析专题") @RequestParam(value = "type") Integer type);


}
