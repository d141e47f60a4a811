/*
 * Codes the publishing scope as open to all (1), visible to some (2) or hidden from some (3), each
 * with its label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 发布范围
 */
public enum PublishScopeEnum {
    OPEN(1, "公开"),
    PARTIALLY_VISIBLE(2, "部分可见"),
    PARTIALLY_INVISIBLE(3, "部分不可见");

    private final Integer type;
    private final String name;

    PublishScopeEnum(Integer type, String name) {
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
