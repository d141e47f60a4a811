/*
 * Distinguishes a comment on a post, code 1, from a reply, code 2. Each constant holds a final
 * Integer code and a label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 动态评论类型
 */
public enum DynamicConditionCommentTypeEnum {
    COMMENT(1, "评论"),
    REPLY(2, "回复");

    private final Integer type;
    private final String name;

    DynamicConditionCommentTypeEnum(Integer type, String name) {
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
