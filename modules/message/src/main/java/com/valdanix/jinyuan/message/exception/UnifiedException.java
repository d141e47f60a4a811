/*
 * Runtime exception built from an UnifiedExceptionEnum constant, keeping its text as the exception
 * message and its code behind a getter.
 */
package com.valdanix.jinyuan.message.exception;

import com.valdanix.jinyuan.message.enums.UnifiedExceptionEnum;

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
}
