/*
 * Holds one shared failure result that fallback clients return when a remote call is cut off.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

public abstract class AbstractClientCallback {
    public static final RestResultDTO callbackResult = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));
}
