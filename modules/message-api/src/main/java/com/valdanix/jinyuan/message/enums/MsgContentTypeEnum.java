/*
 * Tells how a message's content is to be read: code 1 means it holds a business id, code 2 a JSON
 * text.
 */
package com.valdanix.jinyuan.message.enums;

/**
 * 消息内容类型
 */
public enum MsgContentTypeEnum {

    BUSINESS(1, "业务id"),
    JSON(2, "json");

    private final Integer type;
    private final String name;

    MsgContentTypeEnum(Integer type, String name) {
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
