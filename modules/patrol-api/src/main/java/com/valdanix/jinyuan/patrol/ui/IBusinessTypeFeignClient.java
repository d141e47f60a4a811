/*
 * Declares a Feign client that fetches business type lists keyed by Long through a GET to the
 * jinyuan-patrol-webboot service. When the call falls back, BusinessTypeFallCallback answers
 * instead.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.api.RestResponse;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 业务类型
 * -- 即使降级，也要返回一个自定义信息
 */
@FeignClient(name = "jinyuan-patrol-webboot", fallback = BusinessTypeFallCallback.class)
public interface IBusinessTypeFeignClient {

    @GetMapping(value = "/business_type/get_map")
    RestResponse<Map<Long, List<BusinessTypeInfoDTO>>> getTypeMap();
}
