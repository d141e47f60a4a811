/*
 * Holds the one instrument type the warning service uses, SS, under instrument type number 6, with
 * its display name.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Instrument types the warning service looks up.
 */
public enum InstrumentTypeEnum {
    SS(6, "SS分析仪");

    private final Integer type;
    private final String name;

    InstrumentTypeEnum(Integer type, String name) {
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
