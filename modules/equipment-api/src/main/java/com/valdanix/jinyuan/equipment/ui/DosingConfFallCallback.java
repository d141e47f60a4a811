/*
 * Fallback bean for IDosingConfFeignClient. The product-line config lookup returns the shared
 * failure result instead of a DosingConfDetailDTO.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;

import org.springframework.stereotype.Component;

@Component
public class DosingConfFallCallback extends AbstractClientCallback implements IDosingConfFeignClient {

    @Override
    public RestResultDTO<DosingConfDetailDTO> queryConfByProductLine(String productLineId) {
        return callbackResult;
    }
}
