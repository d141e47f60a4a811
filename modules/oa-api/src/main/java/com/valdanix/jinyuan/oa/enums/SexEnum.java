/*
 * Codes sex as male 1 and female 2, with each constant holding its final Integer code and label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 性别
 */
public enum SexEnum {
    MALE(1, "男"),
    FEMALE(2, "女");

    private final Integer type;
    private final String name;

    SexEnum(Integer type, String name) {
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
