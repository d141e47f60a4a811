/*
 * A switch where 0 means off and 1 means on, stored as Integer codes with Chinese labels and no
 * lookup method.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 结束加药后时间限制开关
 */
public enum TimeLimitEnum {
    CLOSE(0, "关闭"),
    OPEN(1, "开启");

    private final Integer type;
    private final String name;

    TimeLimitEnum(Integer type, String name) {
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
