/*
 * Comparison operators for querying process variables. Each has a lowercase token (eq, in, like,
 * ge, le) and a Chinese label, and getType returns the token, not a number.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
 * 流程变量查询运算
 */
public enum OperationEnum {
    EQ("eq", "等于"),
    IN("in", "包含"),
    LIKE("like", "模糊"),
    GE("ge", "大于等于"),
    LE("le", "小于等于");

    private final String type;
    private final String name;

    OperationEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
