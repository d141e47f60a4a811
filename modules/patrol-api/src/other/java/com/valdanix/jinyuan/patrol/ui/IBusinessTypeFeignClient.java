/*
 * Declares a Feign client that fetches the business-type map over HTTP from the
 * tiexin-patrol-webboot service, falling back to BusinessTypeFallCallback when the call fails.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(name="tiexin-patrol-webboot", path = "/tiexin-patrol-webboot", fallback = BusinessTypeFallCallback.class)
public interface IBusinessTypeFeignClient {

    /**
     * Combined with the client path, this issues GET /tiexin-patrol-webboot/business_type/get_map
     * with no parameters.
     */
    @GetMapping("/business_type/get_map")
    RestResultDTO<Map<Long, List<BusinessTypeInfoDTO>>> getTypeMap();
}
