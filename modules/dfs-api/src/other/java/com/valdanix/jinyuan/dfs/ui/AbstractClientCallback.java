/*
 * Holds the single failure result that fallback clients return when the circuit breaker trips.
 */
package com.valdanix.jinyuan.dfs.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

public abstract class AbstractClientCallback {

    public static final RestResultDTO callbackResult = RestResultDTO.newFail(String.format("接口调用失败 %s",
        "触发熔断"));


}
