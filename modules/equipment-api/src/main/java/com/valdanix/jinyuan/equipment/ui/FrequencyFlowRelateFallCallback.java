/*
 * Fallback bean for IFrequencyFlowRelateFeignClient. Both the flow-to-frequency lookup and the
 * frequency-threshold lookup return the shared failure result.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;

import org.springframework.stereotype.Component;

@Component
public class FrequencyFlowRelateFallCallback extends AbstractClientCallback implements IFrequencyFlowRelateFeignClient {

    /**
     * No frequency is calculated for the given flow. Callers must not read an Integer from this
     * result as a usable pump setting.
     */
    @Override
    public RestResultDTO<Integer> queryFrequencyByFlow(String productLineId, String dosagePumpCode, Double flow) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<DosagePumpDetailRes> queryFrequencyThreshold(String productLineId, String dosagePumpCode) {
        return callbackResult;
    }
}
