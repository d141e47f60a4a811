package com.valdanix.jinyuan.config.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;

import org.springframework.stereotype.Component;

/**
 * Registered as a bean so Feign can pick it up as the fallback of IInstrumentLibraryFeignClient.
 */
@Component
public class InstrumentLibraryFallCallback extends AbstractClientCallback implements IInstrumentLibraryFeignClient {

    @Override
    public RestResultDTO<InstrumentLibrartDTO> queryPanel(Integer type) {
        return callbackResult;
    }
}
