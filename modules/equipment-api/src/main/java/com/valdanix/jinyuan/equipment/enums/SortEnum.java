/*
 * Holds the lowercase strings "asc" and "desc" as the type, with Chinese labels for ascending and
 * descending order.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 排序
 */
public enum SortEnum {
    ASC("asc", "升序"),
    DESC("desc", "降序");

    private final String type;
    private final String name;

    SortEnum(String type, String name) {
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
