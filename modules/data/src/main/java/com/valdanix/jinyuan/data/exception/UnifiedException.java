/*
 * Unchecked business error for the data service. Built from a message, its code stays null; built
 * from an IEnum, it takes that enum's message and code.
 */
package com.valdanix.jinyuan.data.exception;

import com.valdanix.jinyuan.data.enums.IEnum;

/**
 * 数据服务的业务异常, 来自枚举时带其编码
 */
public class UnifiedException extends RuntimeException {

    private Integer code;

    public UnifiedException(String message) {
        super(message);
    }

    public UnifiedException(IEnum error) {
        super(error.getMessage());
        this.code = error.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
