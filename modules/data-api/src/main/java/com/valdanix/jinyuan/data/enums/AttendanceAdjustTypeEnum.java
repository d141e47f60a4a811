/*
 * Maps integer adjustment codes 1 to 3 to display labels; getNameByType walks every constant and
 * returns the label of the one whose code equals the argument.
 */
package com.valdanix.jinyuan.data.enums;

import cn.hutool.core.util.ObjectUtil;

public enum AttendanceAdjustTypeEnum {
    NORMAL(1, "请假"),
    ERROR(2, "补卡"),
    NORMAL2(3, "调休");

    private Integer type;
    private String name;

    AttendanceAdjustTypeEnum(Integer type, String name) {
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

        // A null code returns null before any scan, and an unknown code such as 4 also falls
        // through to null, so callers must handle a missing label.
        if (ObjectUtil.isNull(type)) {
            return null;
        }
        AttendanceAdjustTypeEnum[] stateEnums = AttendanceAdjustTypeEnum.values();
        for (AttendanceAdjustTypeEnum stateEnum: stateEnums) {
            if (stateEnum.getType().equals(type)) {
                return stateEnum.getName();

            }
        }
        return null;
    }

}
