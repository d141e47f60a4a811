/*
 * Supplies one shared failure response, built once, that subclass fallbacks return for every call.
 */
package com.valdanix.jinyuan.warning.ui;

import com.valdanix.jinyuan.warning.api.RestResponse;

/**
 * 回调类
 *
 */
public abstract class AbstractClientCallback {
    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
