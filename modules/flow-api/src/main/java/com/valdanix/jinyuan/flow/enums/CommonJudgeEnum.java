/*
 * Yes/no codes, 0 for no and 1 for yes, with display names, matching 0/1 Integer flags such as
 * isRevoke.
 */
package com.valdanix.jinyuan.flow.enums;

/**
 * 公共的判断枚举 0：否 1：是
 */
public enum CommonJudgeEnum {
    NO(0, "否"),
    YES(1, "是");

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
