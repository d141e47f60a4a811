package com.valdanix.jinyuan.equipment.exception;

import com.valdanix.jinyuan.equipment.enums.IEnum;

/**
 * Business error of the equipment service, with the code of its enum when it comes from one.
 */
public class UnifiedException extends RuntimeException {

    private Integer code;

    /**
     * Leaves code null, so getCode can return null.
     */
    public UnifiedException(String message) {
        super(message);
    }

    /**
     * Takes both the message and the code from the enum. A null error throws NullPointerException
     * here.
     */
    public UnifiedException(IEnum error) {
        super(error.getMessage());
        this.code = error.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
