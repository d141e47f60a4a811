/*
 * Tags where an assay result came from: code 1 for system integration and code 2 for manual entry,
 * each with a display name.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 * 化验结果数据来源
 */
public enum DataSourceEnum {

    SYSTEM(1, "系统集成"),

    MANUAL(2, "人工录入");

    private final Integer type;

    private final String name;

    DataSourceEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
