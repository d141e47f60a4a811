package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;

/**
 * Base for the Feign fallbacks; each subclass answers every call with the one shared failure
 * result.
 */
public abstract class AbstractClientCallback {

    // Shared failure result returned by the Feign fallbacks when the circuit breaker trips
    public static final RestResponse CALLBACK_RESULT = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
