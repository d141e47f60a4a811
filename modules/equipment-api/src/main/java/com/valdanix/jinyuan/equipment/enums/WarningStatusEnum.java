/*
 * Two warning states, each with an integer code (1 for a warning, 2 for a relieved warning) and a
 * display label.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 预警状态
 */
public enum WarningStatusEnum {
    WARN(1, "预警"),
    RELIEVE_WARN(2, "解除预警");

    private final Integer type;
    private final String name;

    WarningStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
