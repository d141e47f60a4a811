/*
 * Sampling period codes 1 to 4 for day, week, month and year, each paired with a display name,
 * with lookups by code and by name.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 * @Description: 采样点周期
 */
public enum SamplingPointPeriodEnum {

    DAY(1, "日"),

    WEEK(2, "周"),

    MONTH(3, "月"),

    YEAR(4, "年");;

    private Integer type;

    private String name;


    SamplingPointPeriodEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Scans values() by code; an unknown or null code yields "", e.g. getName(3) is "月" and
     * getName(0) is "".
     */
    public static String getName(Integer value) {
        for (SamplingPointPeriodEnum  columnEnum : values()) {
            if (columnEnum.getType().equals(value)) {
                return columnEnum.getName();
            }
        }
        return "";
    }

    /**
     * Exact display-name match; returns null when no constant matches.
     */
    public static Integer getType(String name) {
        for (SamplingPointPeriodEnum  columnEnum : values()) {
            if (columnEnum.getName().equals(name)) {
                return columnEnum.getType();
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }
}
