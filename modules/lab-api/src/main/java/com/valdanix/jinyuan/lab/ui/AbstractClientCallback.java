/*
 * Supplies one shared failure response for the Feign fallback classes in this package to return in
 * place of a remote result.
 */
package com.valdanix.jinyuan.lab.ui;

import com.valdanix.jinyuan.lab.api.RestResponse;

public abstract class AbstractClientCallback {

    /**
     * Built once when the class loads, so every fallback returns this same object.
     */
    public static final RestResponse callbackResult = RestResponse.newFail(
            String.format("接口调用失败 %s", "触发熔断"));

}
