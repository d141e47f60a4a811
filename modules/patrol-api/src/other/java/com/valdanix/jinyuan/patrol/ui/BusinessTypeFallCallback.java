/*
 * Gives the business-type Feign client a fallback that answers getTypeMap with the callbackResult
 * inherited from AbstractClientCallback.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a bean because OpenFeign resolves the fallback class from the Spring context.
 */
@Component
public class BusinessTypeFallCallback extends AbstractClientCallback implements IBusinessTypeFeignClient{

    @Override
    public RestResultDTO<Map<Long, List<BusinessTypeInfoDTO>>> getTypeMap() {
        return callbackResult;
    }
}
