/*
 * Codes the three kinds of post message: comment as 1, reply as 2 and like as 3, each with its
 * label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 动态消息类型
 */
public enum DynamicConditionMessageTypeEnum {
    COMMENT(1, "评论"),
    REPLY(2, "回复"),
    LIKE(3, "点赞");

    private final Integer type;
    private final String name;

    DynamicConditionMessageTypeEnum(Integer type, String name) {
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
