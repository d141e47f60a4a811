/*
 * Unchecked business exception that carries an optional numeric code, taken from a
 * UnifiedExceptionEnum constant, alongside its message.
 */
package com.valdanix.jinyuan.dfs.exception;

import com.valdanix.jinyuan.dfs.enums.UnifiedExceptionEnum;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final Integer code;

    public UnifiedException(UnifiedExceptionEnum e) {
        super(e.getMessage());
        this.code = e.getCode();
    }

    /**
     * The message-only form leaves code null, so handlers that read getCode must allow for null.
     */
    public UnifiedException(String message) {
        super(message);
        this.code = null;
    }
}
