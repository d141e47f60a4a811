/*
 * Tracks the state of a dosing anomaly record: 0 for not responded, 1 for handled, 2 for ignored.
 * Only accessors are provided, with no lookup by code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 加药异常记录状态
 */
public enum DosingAbnormalRecordStatusEnum {
    UNHANDLED(0, "未响应"),
    HANDLED(1, "已处理"),
    IGNORE(2, "已忽略");

    private final Integer type;
    private final String name;

    DosingAbnormalRecordStatusEnum(Integer type, String name) {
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
