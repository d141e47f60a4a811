/*
 * Yes/no choice coded 1 for yes and 0 for no; PullDownServiceImpl lists it for type 3, in that
 * order.
 */
package com.valdanix.jinyuan.schedule.enums;

/**
 * 是否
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
