/*
 * Lists the two ways a warning can be released, automatic (1) and manual (2), and can return all
 * of their type codes.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 解除标记</p>
 *
 */
public enum RelieveSignEnum {

    AUTO(1, "自动解除"),
    MANUAL(2, "手动解除"),
    ;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 名称
     */
    private String name;

    RelieveSignEnum(Integer type, String name) {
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
        // Builds a new list on every call, in declaration order, so the result here is always [1,
        // 2]; callers can change it without affecting the enum.
        List<Integer> types = new ArrayList<>();
        RelieveSignEnum[] enums = values();
        for (RelieveSignEnum anEnum : enums) {
            types.add(anEnum.getType());
        }
        return types;
    }
}
