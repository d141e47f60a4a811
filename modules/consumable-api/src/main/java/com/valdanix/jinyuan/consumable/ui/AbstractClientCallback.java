/*
 * Holds one failure RestResponse, built once and shared by fallback clients.
 */
package com.valdanix.jinyuan.consumable.ui;

import com.valdanix.jinyuan.consumable.api.RestResponse;

public abstract class AbstractClientCallback {
    public static final RestResponse callbackResult =
            RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
