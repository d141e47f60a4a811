/*
 * Acts as the fallback declared on ISamplingValueSettingFeignClient. queryValidSamplingValueSet
 * returns the inherited callbackResult and ignores the product line ID and instrument code.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;

import org.springframework.stereotype.Component;

/**
 * 采样值设置
 */

@Component
public class SamplingValueSettingFallCallback extends AbstractClientCallback implements ISamplingValueSettingFeignClient {
    @Override
    public RestResultDTO<SamplingValueSettingDTO> queryValidSamplingValueSet(String productLineId, String instrumentCode) {
        return callbackResult;
    }
}
