/*
 * Holds the single failure response that each fallback bean here returns; its raw RestResponse
 * type fits any generic return.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;

public abstract class AbstractClientCallback {

    /**
     * 熔断回调结果
     */
    public static final RestResponse callbackResult = RestResponse
            .newFail(String.format("接口调用失败 %s", "触发熔断"));

}
