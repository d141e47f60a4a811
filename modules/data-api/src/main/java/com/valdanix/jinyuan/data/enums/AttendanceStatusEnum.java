/*
 * Maps overall attendance status codes 1 and 2 to display labels; getNameByType scans the
 * constants for an equal code and returns its label.
 */
package com.valdanix.jinyuan.data.enums;

import cn.hutool.core.util.ObjectUtil;

public enum AttendanceStatusEnum {
    NORMAL(1, "正常"),//1 正常
    ERROR(2, "异常");

    private Integer type;
    private String name;

    AttendanceStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public static String getNameByType(Integer type) {

        // A null code returns null at once, and an unmatched code such as 0 returns null after the
        // loop, so callers cannot tell the two apart.
        if (ObjectUtil.isNull(type)) {
            return null;
        }
        AttendanceStatusEnum[] stateEnums = AttendanceStatusEnum.values();
        for (AttendanceStatusEnum stateEnum: stateEnums) {
            if (stateEnum.getType().equals(type)) {
                return stateEnum.getName();

            }
        }
        return null;
    }

}
