package com.valdanix.jinyuan.oa.exception;

import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;

/**
 * Business error of the oa service, with the code of its enum when it comes from one.
 */
public class UnifiedException extends RuntimeException {

    /**
     * Null when built from a plain message; only the enum constructor sets it.
     */
    private Integer code;

    public UnifiedException(String message) {
        super(message);
    }

    public UnifiedException(UnifiedExceptionEnum error) {
        super(error.getMessage());
        this.code = error.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
