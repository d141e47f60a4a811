package com.valdanix.jinyuan.warning.exception;

import com.valdanix.jinyuan.warning.enums.IEnum;

/**
 * Business error of the warning service, with the code of its enum when it comes from one.
 */
public class UnifiedException extends RuntimeException {

    /**
     * Null when built from a plain message; only the IEnum constructor sets it.
     */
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
