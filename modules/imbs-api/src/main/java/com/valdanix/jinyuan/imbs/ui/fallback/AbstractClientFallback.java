/*
 * Holds one shared failure result that Feign fallback classes return in place of a remote
 * response.
 */
package com.valdanix.jinyuan.imbs.ui.fallback;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

/**
 * fallback
 */
public class AbstractClientFallback {

    public final static RestResultDTO fallbackResult = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
