/*
 * Tells an add (1) from an update (2) when a setting is saved, so that one save path can serve
 * both cases.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Whether a setting is being added or updated.
 */
public enum OperateEnum {
    ADD(1, "新增"),
    UPDATE(2, "修改");

    private final Integer type;
    private final String name;

    OperateEnum(Integer type, String name) {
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
