/*
 * Tells equipment (code 1) from instruments (code 2), with a lookup from code to label and another
 * from label back to code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 设备类型
 */
public enum DeviceTypeEnum {
    EQUIPMENT(1, "设备"),
    INSTRUMENT(2, "仪表");

    private final Integer type;
    private final String name;

    DeviceTypeEnum(Integer type, String name) {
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
        for (DeviceTypeEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }

    /**
     * Matches the label exactly, so getTypeByName("仪表") returns 2. A null or unknown label returns
     * null rather than throwing.
     */
    public static Integer getTypeByName(String name) {
        for (DeviceTypeEnum e : values()) {
            if (e.getName().equals(name)) {
                return e.getType();
            }
        }
        return null;
    }
}
