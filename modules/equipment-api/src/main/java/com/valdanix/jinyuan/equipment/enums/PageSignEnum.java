/*
 * Codes 1 to 4 select a listing view: all, started by the user, to-do, and done. Only accessors
 * are provided.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 页面标识
 */
public enum PageSignEnum {
    ALL(1, "全部"),
    START(2, "我发起的"),
    PENDING(3, "待办"),
    FINISNED(4, "已办");

    private final Integer type;
    private final String name;

    PageSignEnum(Integer type, String name) {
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
