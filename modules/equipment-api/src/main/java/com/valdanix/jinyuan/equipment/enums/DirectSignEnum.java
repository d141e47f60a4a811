/*
 * Encodes a command as close (0), open (1) or an opening degree (2), and can look it up either as
 * a label or as the constant itself.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 指令标识
 */
public enum DirectSignEnum {
    CLOSED(0, "关"),
    OPEN(1, "开"),
    DEGREE(2, "开度");

    private final Integer type;
    private final String name;

    DirectSignEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static String getNameByType(Integer type) {
        for (DirectSignEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }

    /**
     * Returns the constant rather than its label. Codes outside 0 to 2, and null, return null, so
     * check the result before switching on it.
     */
    public static DirectSignEnum getEnumByType(Integer type) {
        for (DirectSignEnum e : values()) {
            if (e.getType().equals(type)) {
                return e;
            }
        }
        return null;
    }
}
