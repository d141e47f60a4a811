/*
 * Declares a Feign client that queries a single sampling value setting by product line ID and
 * instrument code from the jinyuan-equipment-webboot service. SamplingValueSettingFallCallback
 * answers when the call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 采样值设置
 */

@FeignClient(name = "jinyuan-equipment-webboot", fallback = SamplingValueSettingFallCallback.class)
public interface ISamplingValueSettingFeignClient {
    @GetMapping("/sampling_value_setting/query_valid_sampling_value_set")
    RestResultDTO<SamplingValueSettingDTO> queryValidSamplingValueSet(@Schema(description = "产线ID")@RequestParam("productLineId") String productLineId, @Schema(description = "仪表编码")@RequestParam("instrumentCode") String instrumentCode);
}
