/*
 * Gives fallback subclasses one shared failure response that reports a tripped circuit breaker.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.jinyuan.schedule.api.RestResponse;

public abstract class AbstractClientCallback {

    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));

}
