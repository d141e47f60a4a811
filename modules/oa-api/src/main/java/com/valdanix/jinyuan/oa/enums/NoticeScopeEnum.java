/*
 * Codes notice visibility as public, code 1, or visible to only part of the audience, code 2, each
 * with a label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 公告可见范围
 */
public enum NoticeScopeEnum {
    PUBLIC(1, "公开"),
    PART_VISIBLE(2, "部分可见");

    private final Integer type;
    private final String name;

    NoticeScopeEnum(Integer type, String name) {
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
