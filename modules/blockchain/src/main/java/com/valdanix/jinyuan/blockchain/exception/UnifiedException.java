/*
 * Unchecked business exception carrying a numeric code, taken from the given enum, or fixed to
 * DATA_ERROR's code when only a message is supplied.
 */
package com.valdanix.jinyuan.blockchain.exception;

import com.valdanix.jinyuan.blockchain.enums.UnifiedExceptionEnum;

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

    public UnifiedException(String message) {
        super(message);
        this.code = UnifiedExceptionEnum.DATA_ERROR.getCode();
    }
}
