/*
 * Lists six kinds of command anomaly with codes 1 to 6: automatic command failures of three kinds,
 * a device status problem, rule exclusion and a data time problem.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 指令异常标识
 */
public enum DirectAbnormalSignEnum {
    AUTO_FAIL(1, "自动指令下发失败"),
    CHILD_AUTO_FAIL(2, "子规则自动指令下发失败"),
    FIVE_AUTO_FAIL(3, "连续5次自动指令下发失败"),
    STATUS_EXCEPTION(4, "设备状态异常"),
    EXCLUSIVE(5, "规则互斥"),
    DATA_TIME(6, "数据时间异常");

    private final Integer type;
    private final String name;

    DirectAbnormalSignEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the label for a code, for example 3 gives the five-consecutive-failures entry. It
     * returns null when no constant has that code.
     */
    public static String getNameByType(Integer type) {
        for (DirectAbnormalSignEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }
}
