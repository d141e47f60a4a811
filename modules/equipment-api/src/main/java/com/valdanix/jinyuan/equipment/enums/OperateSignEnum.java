/*
 * Codes 1 and 2 mark an operation as manual or automatic. The order is reversed from
 * ControlOperateEnum, where 1 means auto.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 操作标识
 */
public enum OperateSignEnum {
    MANUAL(1, "手动"),
    AUTO(2, "自动");

    private final Integer type;
    private final String name;

    OperateSignEnum(Integer type, String name) {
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
