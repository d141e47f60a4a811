/*
 * Acts as the fallback declared on IWaterProcessingUnitFeignClient, registered as a Spring
 * component so Feign can resolve it. Each of the three lookups returns the callbackResult
 * inherited from AbstractClientCallback, whatever product line or ID is passed.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 水处理单元管理
 */

@Component
public class WaterProcessingUnitFallCallback extends AbstractClientCallback implements IWaterProcessingUnitFeignClient {

    @Override
    public RestResultDTO<List<WaterProcessingUnitDetailDTO>> processingUnitByProductLine(String productLineId) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<WaterProcessingUnitDetailDTO> processingUnitById(Long id) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<BaseSelDTO>> idAndNameList() {
        // Returns the same inherited result as the two lookups above.
        return callbackResult;
    }
}
