/*
 * Spring bean that stands in for IAntiControlFeignClient when a call fails, so that the caller
 * receives the shared failure result instead of an exception.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;

import org.springframework.stereotype.Component;

@Component
public class AntiControlFallCallback extends AbstractClientCallback implements IAntiControlFeignClient {

    @Override
    public RestResultDTO<Boolean> sendDirect(SendDirectDTO req) {
        // The request is ignored and nothing is sent, so the caller gets no Boolean outcome and
        // has to check the result's failure status.
        return callbackResult;
    }
}
