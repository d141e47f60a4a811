package com.valdanix.jinyuan.config.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

/**
 * Base for every Feign fallback here; subclasses return the one shared failure result instead of
 * calling the remote service.
 */
public abstract class AbstractClientCallback {

    /**
     * 熔断回调结果
     */
    public static final RestResultDTO callbackResult = RestResultDTO
            .newFail(String.format("接口调用失败 %s", "触发熔断"));

}
