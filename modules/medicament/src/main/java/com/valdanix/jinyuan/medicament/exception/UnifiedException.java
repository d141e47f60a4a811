/*
 * Unchecked exception that carries either an error enum, with its code and message, or a bare
 * message with no code. Lombok generates getters for both fields.
 */
package com.valdanix.jinyuan.medicament.exception;

import com.valdanix.jinyuan.medicament.enums.IEnum;

import lombok.Getter;

/**
 * 业务异常：带错误枚举（编码加提示）或只带提示文字，由 GlobalExceptionHandler 转成失败响应
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final IEnum iEnum;

    private final Integer code;

    /**
     * The enum must not be null: its getMessage and getCode are called right away.
     */
    public UnifiedException(IEnum iEnum) {
        super(iEnum.getMessage());
        this.iEnum = iEnum;
        this.code = iEnum.getCode();
    }

    /**
     * Message-only form. Both iEnum and code stay null, so readers of getCode must handle null.
     */
    public UnifiedException(String message) {
        super(message);
        this.iEnum = null;
        this.code = null;
    }
}
