/*
 * Assigns codes 1 to 3 to three control scenes with Chinese labels. It has accessors only and no
 * lookup from a code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 控制场景
 */
public enum ControlSceneEnum {
    SLUDGE(1, "排泥单元"),
    FILTER_PRESS(2, "压滤单元"),
    BIG_POOL(3, "大水池");

    private final Integer type;
    private final String name;

    ControlSceneEnum(Integer type, String name) {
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
