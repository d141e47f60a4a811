/*
 * Defines one scene, code 1 for the detail view, with plain accessors and no lookup by code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 二维码场景
 */
public enum QrCodeSceneEnum {
    DETAIL(1, "详情");

    private final Integer type;
    private final String name;

    QrCodeSceneEnum(Integer type, String name) {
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
