/*
 * Builds one raw-typed failure response once, so fallback classes can return it from any generic
 * method.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.patrol.api.RestResponse;

public abstract class AbstractClientCallback {

    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
