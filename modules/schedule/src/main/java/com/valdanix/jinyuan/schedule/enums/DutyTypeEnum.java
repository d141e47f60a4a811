/*
 * Team duty codes stored in TeamPeople.duty, 1 for leader and 2 for member; PullDownServiceImpl
 * lists them for type 1.
 */
package com.valdanix.jinyuan.schedule.enums;

/**
 * 班组职务
 */
public enum DutyTypeEnum {
    ZZ(1, "组长"),
    ZY(2, "组员");

    private final Integer code;

    private final String value;

    DutyTypeEnum(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
