/*
 * Unchecked business error built from a UnifiedExceptionEnum: the enum's message becomes the
 * exception message and its numeric code is kept in code for callers to read.
 */
package com.valdanix.jinyuan.ai.exception;

import com.valdanix.jinyuan.ai.enums.UnifiedExceptionEnum;

import lombok.Getter;

/**
 * 业务异常：带错误枚举（编码加提示）
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final Integer code;

    public UnifiedException(UnifiedExceptionEnum exceptionEnum) {
        super(exceptionEnum.getMessage());
        this.code = exceptionEnum.getCode();
    }
}
