/*
 * Unchecked error for schedule business failures, optionally tied to an error enum.
 */
package com.valdanix.jinyuan.schedule.exception;

import com.valdanix.jinyuan.schedule.enums.UnifiedExceptionEnum;

/**
 * 排班服务的业务异常，来自枚举时带上枚举
 */
public class UnifiedException extends RuntimeException {

    private Integer code;

    private UnifiedExceptionEnum iEnum;

    /**
     * The message-only form leaves code and iEnum null.
     */
    public UnifiedException(String message) {
        super(message);
    }

    public UnifiedException(UnifiedExceptionEnum error) {
        // For example, TENANT_EMPTY yields code 2004 and that constant's message.
        super(error.getMessage());
        this.iEnum = error;
        this.code = error.getCode();
    }

    public Integer getCode() {
        return code;
    }

    public UnifiedExceptionEnum getIEnum() {
        return iEnum;
    }
}
