/*
 * Unchecked business exception carrying a message and an optional numeric code. The enum
 * constructor takes both from the enum, while the message-only constructor leaves code null.
 */
package com.valdanix.jinyuan.imbs.exception;

import com.valdanix.jinyuan.imbs.enums.IEnum;

import lombok.Getter;

/**
 * 业务异常：带错误枚举（编码加提示）或只带提示文字
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final Integer code;

    public UnifiedException(IEnum iEnum) {
        super(iEnum.getMessage());
        this.code = iEnum.getCode();
    }

    public UnifiedException(String message) {
        super(message);
        this.code = null;
    }
}
