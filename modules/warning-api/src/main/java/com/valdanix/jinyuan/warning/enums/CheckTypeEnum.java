/*
 * Lists the two ways an AI alarm is reviewed; getCode returns the constant name, so
 * EnumUtils.codeToEnum finds a constant by "MAN_CHECK" or "AUTO_CHECK".
 */
package com.valdanix.jinyuan.warning.enums;

import com.valdanix.jinyuan.warning.util.EnumUtils;

/**
 * How an AI alarm record is reviewed.
 */
public enum CheckTypeEnum implements EnumUtils.CodeEnum {
    MAN_CHECK("人工审核"),
    AUTO_CHECK("自动审核");

    private final String name;

    CheckTypeEnum(String name) {
        this.name = name;
    }

    @Override
    public String getCode() {
        return name();
    }

    public String getName() {
        return name;
    }
}
