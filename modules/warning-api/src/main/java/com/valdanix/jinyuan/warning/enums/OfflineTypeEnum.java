/*
 * Says whether an offline warning concerns equipment (1) or an instrument (2), giving the stored
 * integer and the display name of each.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Which kind of device went offline.
 */
public enum OfflineTypeEnum {
    EQUIPMENT(1, "设备"),
    INSTRUMENT(2, "仪表");

    private final Integer type;
    private final String name;

    OfflineTypeEnum(Integer type, String name) {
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
