/*
 * Assigns codes 1 to 5 to comparison operators, and stores the operator symbol itself as the name.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 判定条件
 */
public enum JudgeOperateEnum {
    GREATER_THAN(1, ">"),
    GREATER_THAN_OR_EQUAL(2, ">="),
    EQU(3, "="),
    LESS_THAN_OR_EQUAL(4, "<="),
    LESS_THAN(5, "<");

    private final Integer type;
    private final String name;

    JudgeOperateEnum(Integer type, String name) {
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
     * Turns a code into its symbol: getNameByType(2) gives ">=" and 3 gives "=". Unknown or null
     * codes give null, and nothing here evaluates the comparison.
     */
    public static String getNameByType(Integer type) {
        for (JudgeOperateEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }
}
