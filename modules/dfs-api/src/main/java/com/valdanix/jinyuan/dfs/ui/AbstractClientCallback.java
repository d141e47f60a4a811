/*
 * Supplies one shared failure RestResponse for fallback classes to return.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;

public abstract class AbstractClientCallback {

    public static final RestResponse callbackResult = RestResponse.newFail(
            String.format("接口调用失败 %s", "触发熔断"));
}
