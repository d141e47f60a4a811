/*
 * Unchecked business exception that takes its message and numeric code from a UnifiedExceptionEnum
 * constant; Lombok @Getter exposes the code.
 */
package com.valdanix.jinyuan.config.exception;

import com.valdanix.jinyuan.config.enums.UnifiedExceptionEnum;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final Integer code;

    public UnifiedException(UnifiedExceptionEnum exceptionEnum) {
        super(exceptionEnum.getMessage());
        this.code = exceptionEnum.getCode();
    }
}
