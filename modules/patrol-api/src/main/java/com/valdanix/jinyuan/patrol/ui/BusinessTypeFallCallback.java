/*
 * Stands in for the business-type Feign client when the remote call falls back, answering with the
 * shared failure response.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.api.RestResponse;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BusinessTypeFallCallback extends AbstractClientCallback implements IBusinessTypeFeignClient {

    @Override
    public RestResponse<Map<Long, List<BusinessTypeInfoDTO>>> getTypeMap() {
        // Returns the shared failure instance, so no type map reaches the caller.
        return callbackResult;
    }
}
