/*
 * Supplies one shared failure result for Feign fallback classes to return.
 */
package com.valdanix.jinyuan.imms.ui.fallback;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

/**
 * fallback
 */
public class AbstractClientFallback {

    public final static RestResultDTO fallbackResult= RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
