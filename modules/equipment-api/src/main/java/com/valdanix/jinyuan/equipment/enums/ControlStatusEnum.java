/*
 * Gives codes 1 to 3 to auto, manual and remote status, with the same values as
 * ControlOperateEnum, yet the two types cannot stand in for each other.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 控制状态
 */
public enum ControlStatusEnum {
    AUTO(1, "自控"),
    MANUAL(2, "手控"),
    REMOTE(3, "远程");

    private final Integer type;
    private final String name;

    ControlStatusEnum(Integer type, String name) {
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
