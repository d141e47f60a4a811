/*
 * Fallback bean for IEquipmentFactorFeignClient; each of its three methods ignores every filter
 * argument and returns the shared failure response, so callers must check the response rather than
 * expect an empty list.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Kept a Spring bean because OpenFeign takes the fallback class named in the client annotation
 * from the application context.
 */
@Component
public class EquipmentFactorFallCallback extends AbstractClientCallback implements IEquipmentFactorFeignClient {
    @Override
    public RestResponse<List<EquipmentFactorDetailDTO>> getConfigByType(Integer type, Integer factorType, String miningAreaId, String productLineId, Set<String> processUnitIds) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<EquipmentFactorDetailDTO>> getInOutWaterConf(Integer type, Integer factorType, Set<String> miningAreaIds, Set<String> productLineIds, Set<String> processUnitIds) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<String>> getInoutConfProductLine(String miningAreaId) {
        return callbackResult;
    }
}
