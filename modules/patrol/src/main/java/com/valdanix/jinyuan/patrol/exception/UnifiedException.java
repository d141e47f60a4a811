/*
 * Unchecked exception built either from a plain message, which leaves code and iEnum null, or from
 * an IEnum, whose message and code it copies while keeping the enum for handlers.
 */
package com.valdanix.jinyuan.patrol.exception;

import com.valdanix.jinyuan.patrol.enums.IEnum;

/**
 * 巡查服务的业务异常，来自枚举时带上枚举
 */
public class UnifiedException extends RuntimeException {

    private Integer code;

    private IEnum iEnum;

    public UnifiedException(String message) {
        super(message);
    }

    public UnifiedException(IEnum error) {
        super(error.getMessage());
        this.iEnum = error;
        this.code = error.getCode();
    }

    public Integer getCode() {
        return code;
    }

    public IEnum getIEnum() {
        return iEnum;
    }
}
