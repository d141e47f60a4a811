/*
 * Maps 1 to the yes label and 0 to the no label, with lookups in both directions and a list of
 * both labels.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否
 */
public enum CommonJudgeEnum {
    YES(1, "是"),
    NO(0, "否");

    private final Integer type;
    private final String name;

    CommonJudgeEnum(Integer type, String name) {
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
     * Uses Integer.equals, so any Integer holding 1 matches YES however it was boxed. Null or any
     * other value yields null, not NO.
     */
    public static String getNameByType(Integer type) {
        for (CommonJudgeEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }

    /**
     * Needs an exact string match: getTypeByName("否") gives 0, and any other text gives null.
     */
    public static Integer getTypeByName(String name) {
        for (CommonJudgeEnum e : values()) {
            if (e.getName().equals(name)) {
                return e.getType();
            }
        }
        return null;
    }

    /**
     * Returns a new list holding the yes label and then the no label, following declaration order.
     */
    public static List<String> getAllName() {
        List<String> names = new ArrayList<>();
        for (CommonJudgeEnum e : values()) {
            names.add(e.getName());
        }
        return names;
    }
}
