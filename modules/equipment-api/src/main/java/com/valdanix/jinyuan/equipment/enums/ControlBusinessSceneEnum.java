/*
 * Labels two business scenes with codes 1 and 2. Unlike several sibling enums it has no lookup by
 * code, so callers compare getType() themselves.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 控制业务场景
 */
public enum ControlBusinessSceneEnum {
    RWH_POND(1, "雨水收集池"),
    PERIPHERAL_POND(2, "外围水池");

    private final Integer type;
    private final String name;

    ControlBusinessSceneEnum(Integer type, String name) {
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
