/*
 * Sampling point types, with a single constant for mine water under code 1, plus lookups by code
 * and by display name.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 * @Description: 采样点类型
 */
public enum SamplingPointTypeEnum {

    MINE_WATER(1, "矿井水");;

    private Integer type;

    private String name;


    SamplingPointTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Any code other than 1, including null, returns an empty string.
     */
    public static String getName(Integer value) {
        for (SamplingPointTypeEnum  columnEnum : values()) {
            if (columnEnum.getType().equals(value)) {
                return columnEnum.getName();
            }
        }
        return "";
    }

    /**
     * Only "矿井水" maps to 1; every other name, including null, returns null.
     */
    public static Integer getType(String name) {
        for (SamplingPointTypeEnum  columnEnum : values()) {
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
