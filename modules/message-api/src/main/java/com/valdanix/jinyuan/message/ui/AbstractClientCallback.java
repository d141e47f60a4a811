package com.valdanix.jinyuan.message.ui;

import com.valdanix.jinyuan.message.support.RestResponse;

/**
 * @description: rest client callback
 **/
public abstract class AbstractClientCallback {

    /**
     * 接口调用失败返回
     */
    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
