/*
 * Maps the two function kinds, inflow and outflow, between integer codes and display names. Static
 * lookups scan values() in both directions.
 */
package com.valdanix.jinyuan.lab.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 功能枚举
 */
public enum FunctionTypeEnum {

    IN(1, "进水"),

    OUT(2, "出水");;

    private Integer type;

    private String name;


    FunctionTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Linear scan by code; an unknown or null code returns an empty string rather than null, e.g.
     * getName(2) gives "出水" and getName(5) gives "".
     */
    public static String getName(Integer value) {
        for (FunctionTypeEnum  columnEnum : values()) {
            if (columnEnum.getType().equals(value)) {
                return columnEnum.getName();
            }
        }
        return "";
    }

    /**
     * Reverse lookup by exact display name; no match, including null, returns null.
     */
    public static Integer getType(String name) {
        for (FunctionTypeEnum  columnEnum : values()) {
            if (columnEnum.getName().equals(name)) {
                return columnEnum.getType();
            }
        }
        return null;
    }

    /**
     * Collects the display-name field, not the constant name, in declaration order, giving {"进水",
     * "出水"}.
     */
    public static String[] getAllName() {
        List<String> names = new ArrayList<>();
        for (FunctionTypeEnum value : values()) {
            names.add(value.name);
        }
        return names.toArray(new String[names.size()]);
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }
}
