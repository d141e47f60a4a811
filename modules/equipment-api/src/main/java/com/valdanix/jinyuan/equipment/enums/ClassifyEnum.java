/*
 * Maps integer codes 1 and 2 to the valve and other labels, with lookups in both directions and a
 * list of all labels.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备小类
 */
public enum ClassifyEnum {
    VALVE(1, "阀门"),
    OTHER(2, "其他");

    private final Integer type;
    private final String name;

    ClassifyEnum(Integer type, String name) {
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
     * Scans linearly with Integer.equals, so boxed values compare by number. getNameByType(2)
     * returns "其他", and an unknown or null code returns null.
     */
    public static String getNameByType(Integer type) {
        for (ClassifyEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }

    /**
     * Needs an exact label match. Any other text, or null, returns null.
     */
    public static Integer getTypeByName(String name) {
        for (ClassifyEnum e : values()) {
            if (e.getName().equals(name)) {
                return e.getType();
            }
        }
        return null;
    }

    /**
     * Builds a fresh mutable list in declaration order on every call, so callers may change it
     * without affecting the enum.
     */
    public static List<String> getAllName() {
        List<String> names = new ArrayList<>();
        for (ClassifyEnum e : values()) {
            names.add(e.getName());
        }
        return names;
    }
}
