/*
 * Fallback bean for IInstrumentLibraryFeignClient: queryPanel ignores the scenario type and
 * returns the shared failure response instead of a panel.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;

import org.springframework.stereotype.Component;

@Component
public class InstrumentLibraryFallCallback extends AbstractClientCallback implements IInstrumentLibraryFeignClient {

    @Override
    public RestResponse<InstrumentLibrartDTO> queryPanel(Integer type) {
        return callbackResult;
    }
}
