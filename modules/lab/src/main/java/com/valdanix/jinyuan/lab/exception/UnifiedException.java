/*
 * Unchecked business exception; the enum constructor copies the enum's message and code, while the
 * message-only constructor leaves both code and enum null.
 */
package com.valdanix.jinyuan.lab.exception;

import com.valdanix.jinyuan.lab.enums.IEnum;

/**
 * 化验服务业务异常; 由枚举构造时带其编码
 */
public class UnifiedException extends RuntimeException {

    private Integer code;

    private IEnum iEnum;

    public UnifiedException(String message) {
        super(message);
    }

    public UnifiedException(IEnum iEnum) {
        super(iEnum.getMessage());
        this.iEnum = iEnum;
        this.code = iEnum.getCode();
    }

    public Integer getCode() {
        return code;
    }

    public IEnum getIEnum() {
        return iEnum;
    }
}
