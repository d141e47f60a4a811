/*
 * Implements IOffsetDirectionFeignClient as a Spring component. queryOffsetDirectionConf returns
 * the callbackResult inherited from AbstractClientCallback and does not use the product line ID or
 * the dosage pump code.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;

import org.springframework.stereotype.Component;

@Component
public class OffsetDirectionFallCallback extends AbstractClientCallback implements IOffsetDirectionFeignClient {
    @Override
    public RestResultDTO<OffsetDirectRes> queryOffsetDirectionConf(String productLineId, String dosagePumpCode) {
        return callbackResult;
    }
}
