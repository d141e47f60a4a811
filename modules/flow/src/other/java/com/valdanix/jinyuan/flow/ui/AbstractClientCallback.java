package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

/**
 * Base for the Feign fallbacks below, so every one of them returns the same single failure result.
 */
public abstract class AbstractClientCallback {
    // Shared failure result returned by the Feign fallbacks when the circuit breaker trips
    public static final RestResultDTO CALLBACK_RESULT = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
