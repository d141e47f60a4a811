/*
 * Supplies the single failure result that every fallback class in this package hands back when a
 * call to the equipment service cannot be completed.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

public abstract class AbstractClientCallback {

    /**
     * Built once, when the class is initialised, and read by every subclass, so all fallbacks
     * return this one object. String.format fills the %s, giving the message "接口调用失败 触发熔断" (call
     * failed, circuit breaker tripped). The raw RestResultDTO type lets this one constant be
     * returned from methods whose declared result is RestResultDTO<Boolean>, <Long>, <List<...>>
     * and so on, at the cost of an unchecked conversion.
     */
    public static final RestResultDTO callbackResult = RestResultDTO.newFail(String.format("接口调用失败 %s", "触发熔断"));

}
