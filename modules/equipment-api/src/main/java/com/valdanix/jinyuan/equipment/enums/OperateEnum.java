/*
 * Codes 1 and 2 mark an operation as an add or an update. Only accessors are provided, with no
 * lookup.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 操作类型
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
