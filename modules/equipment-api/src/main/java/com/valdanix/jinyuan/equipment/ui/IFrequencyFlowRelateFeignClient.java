/*
 * Declares two GET calls for dosing pumps on a product line: converting a flow value into a pump
 * frequency, and reading the pump's minimum and maximum frequency. Both identify the pump by
 * product line id and pump code.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = FrequencyFlowRelateFallCallback.class)
public interface IFrequencyFlowRelateFeignClient {

    @GetMapping("/frequencyFlowRelate/query_frequency_by_flow")
    RestResultDTO<Integer> queryFrequencyByFlow(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                @Schema(description = "加药泵") @RequestParam("dosagePumpCode") String code,
                                                @Schema(description = "流量") @RequestParam("flow") Double flow);

    @Operation(summary = "获取频率的最大和最小值")
    @GetMapping("/frequencyFlowRelate/query_frequency_threshold")
    RestResultDTO<DosagePumpDetailRes> queryFrequencyThreshold(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                               @Schema(description = "加药泵") @RequestParam("dosagePumpCode") String code);
}
