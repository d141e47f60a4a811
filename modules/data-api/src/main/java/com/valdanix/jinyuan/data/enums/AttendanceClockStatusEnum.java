/*
 * Maps clock-in status codes 1 and 2 to display labels; getNameByType looks through the constants
 * and returns the label whose code matches.
 */
package com.valdanix.jinyuan.data.enums;

import cn.hutool.core.util.ObjectUtil;

public enum AttendanceClockStatusEnum {
    NORMAL(1, "已打卡"),//1 正常
    ERROR(2, "未打卡");

    private Integer type;
    private String name;

    AttendanceClockStatusEnum(Integer type, String name) {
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

        // A null code exits early with null, and an unmatched code such as 3 also ends with null
        // after the loop, so a null result means either case.
        if (ObjectUtil.isNull(type)) {
            return null;
        }
        AttendanceClockStatusEnum[] stateEnums = AttendanceClockStatusEnum.values();
        for (AttendanceClockStatusEnum stateEnum: stateEnums) {
            if (stateEnum.getType().equals(type)) {
                return stateEnum.getName();

            }
        }
        return null;
    }

}
