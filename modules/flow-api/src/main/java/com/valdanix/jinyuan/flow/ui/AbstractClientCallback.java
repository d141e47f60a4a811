package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.api.RestResponse;

/**
 * 基于openfeign实现的客户端fallBack基类
 */
public abstract class AbstractClientCallback {

    /**
     * 默认所有接口返回调用失败（触发熔断）
     */
    public static final RestResponse callbackResult = RestResponse.newFail(String.format("接口调用失败 %s", "触发熔断"));

    /**
     * 同上，供返回 RestResultDTO 的客户端（数据服务）使用
     */
    public static final RestResultDTO CALLBACK_RESULT = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));


}
