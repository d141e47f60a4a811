/*
 * Tells the two kinds of cockpit popover item apart by a stored integer, 1 for a warning and 2 for
 * a dosing exception.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Kind of item shown in the cockpit popover.
 */
public enum DataTypeEnum {
    WARNING(1, "报警"),
    DOSING(2, "加药异常");

    private final Integer type;
    private final String name;

    DataTypeEnum(Integer type, String name) {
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
