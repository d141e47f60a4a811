/*
 * Names the two message business types, news as 1 and notice as 2, each with a final Integer code
 * and label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 消息业务类型
 */
public enum BusinessTypeEnum {
    NEWS(1, "新闻"),
    NOTICE(2, "公告");

    private final Integer type;
    private final String name;

    BusinessTypeEnum(Integer type, String name) {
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
