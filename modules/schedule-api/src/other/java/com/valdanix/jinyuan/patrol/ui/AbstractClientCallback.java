/*
 * Supplies one shared failure response for fallback callbacks when a circuit breaker trips.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;

/**
 * 用于处理结果
 *
 * 触发 熔断
 */
public abstract class AbstractClientCallback {

    /**
     * Built once at class load; the message says the interface call failed because the breaker
     * tripped.
     */
    public static final RestResponse callbackResult = RestResponse.newFail(
            String.format("接口调用失败 %s","触发熔断"));

}
