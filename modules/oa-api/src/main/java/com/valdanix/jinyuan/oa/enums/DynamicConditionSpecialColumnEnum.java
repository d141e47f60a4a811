/*
 * Names the three post columns, work as 1, party-building as 2 and life as 3, and resolves a code
 * to its label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 动态专栏
 */
public enum DynamicConditionSpecialColumnEnum {
    WORK(1, "工作动态"),
    PARTY(2, "党建动态"),
    LIFE(3, "生活动态");

    private final Integer type;
    private final String name;

    DynamicConditionSpecialColumnEnum(Integer type, String name) {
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
     * This static overload sits beside the instance getName. It returns null for a null or
     * unmatched code: getName(2) returns 党建动态, while getName(5) returns null.
     */
    public static String getName(Integer type) {
        for (DynamicConditionSpecialColumnEnum e : values()) {
            if (e.type.equals(type)) {
                return e.name;
            }
        }
        return null;
    }
}
