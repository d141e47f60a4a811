/*
 * Defines a single business type, code 1 for equipment. Nothing here looks constants up by code,
 * so a new type needs only a new constant.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 二维码业务类型
 */
public enum QrCodeBusinessTypeEnum {
    EQUIPMENT(1, "设备");

    private final Integer type;
    private final String name;

    QrCodeBusinessTypeEnum(Integer type, String name) {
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
