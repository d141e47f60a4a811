package com.valdanix.jinyuan.warning.enums;

/**
 * Business records a warning can be linked to.
 */
public enum WarnBusinessTypeEnum {
    EVENT(1, "事件"),
    MAINTAIN(2, "养护");

    /**
     * Codes are boxed Integers, so compare them with equals rather than ==.
     */
    private final Integer code;
    private final String name;

    WarnBusinessTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
