/*
 * Maps each threshold comparison to the integer stored in a warning setting and the operator text
 * shown for it, from 1 for "<" to 4 for ">=".
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Threshold conditions of a warning setting.
 */
public enum ConditionEnum {
    LESS_THAN(1, "<"),
    EQUAL_OR_LESS_THAN(2, "<="),
    GREATER_THAN(3, ">"),
    EQUAL_OR_GREATER_THAN(4, ">=");

    private final Integer type;
    private final String name;

    ConditionEnum(Integer type, String name) {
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
     * Scans the constants in order; getNameByType(4) returns ">=", while an unknown type or null
     * returns null, because Integer.equals(null) is false.
     */
    public static String getNameByType(Integer type) {
        for (ConditionEnum e : values()) {
            if (e.type.equals(type)) {
                return e.name;
            }
        }
        return null;
    }
}
