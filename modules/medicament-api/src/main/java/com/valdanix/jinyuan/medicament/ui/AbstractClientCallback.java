/*
 * Supplies one shared, prebuilt failure response for Feign fallback classes to return.
 */
package com.valdanix.jinyuan.medicament.ui;

import com.valdanix.jinyuan.medicament.api.RestResponse;

public abstract class AbstractClientCallback {

    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));

}
