/*
 * Records whether a warning ended automatically (1) or was relieved by hand (2), with the display
 * text of each.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * How a warning was relieved.
 */
public enum RelieveSignEnum {
    AUTO(1, "自动解除"),
    MANUAL(2, "手动解除");

    private final Integer type;
    private final String name;

    RelieveSignEnum(Integer type, String name) {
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
