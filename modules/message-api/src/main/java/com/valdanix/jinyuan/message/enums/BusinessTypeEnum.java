/*
 * Business types a message can belong to, each a numeric code stored on the message plus a display
 * name; the codes are not consecutive.
 */
package com.valdanix.jinyuan.message.enums;

/**
 * 消息业务类型
 */
public enum BusinessTypeEnum {

    WARNING(3, "预警"),
    MATERIAL(5, "物资"),
    EVENT(6, "事件"),
    MONTH_REPORT(7, "月报");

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
