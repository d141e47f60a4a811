/*
 * Pairs the integer flag stored in records (1 for YES, 0 for NO) with its display text; nothing
 * here looks a constant up by value.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Yes / no flag as stored in records.
 */
public enum CommonJudgeEnum {
    YES(1, "是"),
    NO(0, "否");

    private final Integer type;
    private final String name;

    CommonJudgeEnum(Integer type, String name) {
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
