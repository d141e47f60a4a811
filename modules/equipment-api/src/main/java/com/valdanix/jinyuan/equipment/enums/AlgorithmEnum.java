/*
 * Maps the string codes "1" and "2" to display labels for median and average.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 算法
 */
public enum AlgorithmEnum {
    MEDIAN("1", "中位数"),
    AVERAGE("2", "平均值");

    private final String type;
    private final String name;

    AlgorithmEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares with String.equals, so "01" or " 1" matches nothing. An unknown or null code
     * returns null.
     */
    public static String getNameByType(String type) {
        for (AlgorithmEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }
}
