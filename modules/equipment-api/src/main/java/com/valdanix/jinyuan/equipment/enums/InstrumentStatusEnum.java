/*
 * Maps code 0 to offline and code 1 to online.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 仪表状态
 */
public enum InstrumentStatusEnum {
    OFFLINE(0, "离线"),
    ONLINE(1, "在线");

    private final Integer type;
    private final String name;

    InstrumentStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the label for 0 or 1. Null or any other value, such as 2, returns null rather than a
     * default status label.
     */
    public static String getNameByType(Integer type) {
        for (InstrumentStatusEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }
}
