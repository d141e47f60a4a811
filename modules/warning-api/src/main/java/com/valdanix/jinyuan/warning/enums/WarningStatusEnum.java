/*
 * Defines the two alarm states, warning (1) and warning lifted (2). getAllType returns their type
 * codes.
 */
package com.valdanix.jinyuan.warning.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc :  报警状态枚举类
 */
public enum WarningStatusEnum {
    WARN(1, "预警"),
    RELIEVE_WARN(2, "解除预警");

    private Integer type;
    private String name;

    private WarningStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Builds a new list on each call, in declaration order, so the result is [1, 2].
     */
    public static List<Integer> getAllType(){
        List<Integer> types = new ArrayList<>();
        WarningStatusEnum[] enums = WarningStatusEnum.values();
        for (WarningStatusEnum anEnum : enums) {
            types.add(anEnum.getType());
        }
        return types;
    }
}
