/*
 * Lists eight warning sources with codes 1 to 8, such as equipment, monitored value, offline,
 * blockchain and AI. It converts between code and label in both directions and can list every
 * label.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警来源
 */
public enum WarningSourceEnum {
    EQUIPMENT(1, "设备报警"),
    MONITOR_DATA(2, "监测数值报警"),
    OFFLINE(3, "离线报警"),
    BLOCK_CHAIN(4, "区块链报警"),
    AI(5, "AI报警"),
    EQUIPMENT_AK(6, "设备安康报警"),
    RUN_LOAD_RATE(7, "运行负荷报警"),
    EQUIPMENT_MAINTAIN(8, "设备养护报警");

    private final Integer type;
    private final String name;

    WarningSourceEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares with Integer.equals: getNameByType(3) gives the offline label, while 0, 9 or null
     * give null.
     */
    public static String getNameByType(Integer type) {
        for (WarningSourceEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }

    /**
     * Needs an exact label match. Extra whitespace, different label text or null yields null.
     */
    public static Integer getTypeByName(String name) {
        for (WarningSourceEnum e : values()) {
            if (e.getName().equals(name)) {
                return e.getType();
            }
        }
        return null;
    }

    /**
     * Builds a new mutable list of all eight labels in declaration order on each call, so the
     * caller owns the result.
     */
    public static List<String> getAllName() {
        List<String> names = new ArrayList<>();
        for (WarningSourceEnum e : values()) {
            names.add(e.getName());
        }
        return names;
    }
}
