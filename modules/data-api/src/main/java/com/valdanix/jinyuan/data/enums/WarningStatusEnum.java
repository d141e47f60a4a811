/*
 * Lists the two warning states, an active warning (1) and a released warning (2), and can return
 * both type codes.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 预警状态</p>
 *
 */
public enum WarningStatusEnum {


    WARN(1, "预警"),
    RELIEVE_WARN(2, "解除预警"),
    ;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 名称
     */
    private String name;

    WarningStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public static List<Integer> getAllType() {
        // Creates a new list on every call, holding the types in declaration order: [1, 2].
        List<Integer> types = new ArrayList<>();
        WarningStatusEnum[] enums = values();
        for (WarningStatusEnum anEnum : enums) {
            types.add(anEnum.getType());
        }
        return types;
    }

}
