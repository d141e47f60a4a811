/*
 * Diagram type codes 1 to 3 with labels; GYDY here is 3, while ConfigurationDiagramPointTypeEnum
 * uses 4 for its own GYDY.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 组态图类型
 */
public enum ConfigurationDiagramEnum {

    KQSWT(1, "矿区三维图"),
    LCSWT(2, "流程三维图"),
    GYDY(3, "工艺单元");

    private final Integer code;
    private final String name;

    ConfigurationDiagramEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
