package com.valdanix.jinyuan.warning.enums;

import com.valdanix.jinyuan.warning.util.EnumUtils;

/**
 * Review state of an AI alarm record; the key stored in DSS is the constant's name.
 */
public enum CheckStateEnum implements EnumUtils.CodeEnum {
    TODO("待审核"),
    PASS("审核通过"),
    NO("审核不通过");

    private final String name;

    CheckStateEnum(String name) {
        this.name = name;
    }

    /**
     * getKey and getCode both return the constant name, so renaming a constant changes the stored
     * key.
     */
    public String getKey() {
        return name();
    }

    @Override
    public String getCode() {
        return name();
    }

    public String getName() {
        return name;
    }
}
