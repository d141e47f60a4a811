/*
 * Codes 1 and 2 label the first and second trigger. The enum only stores and returns them, with no
 * lookup by code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 触发顺序
 */
public enum TriggerOrderEnum {
    FIRST(1, "第一触发"),
    SECOND(2, "第二触发");

    private final Integer type;
    private final String name;

    TriggerOrderEnum(Integer type, String name) {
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
