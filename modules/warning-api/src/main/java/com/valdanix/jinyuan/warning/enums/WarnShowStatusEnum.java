/*
 * Maps four display statuses (normal, early warning, fault, offline) between the integer types 1–4
 * and their Chinese names, in both directions, by scanning values() linearly.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * @desc :  报警展示状态枚举类
 */
public enum WarnShowStatusEnum {
    NORMAL(1, "正常"),
    WARN(2, "预警"),
    ERROR(3, "故障"),
    OFFLINE(4, "离线");

    private Integer type;
    private String name;

    private WarnShowStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Scans the constants in declaration order and returns the name of the first one whose type
     * matches, so 3 gives the fault name; an unknown or null type returns null.
     */
    public static String getNameByType(Integer type) {
        String name = null;
        WarnShowStatusEnum[] factorEnums = WarnShowStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarnShowStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                name = factorEnum.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Reverse lookup by exact string equality with the stored Chinese name, so a name outside the
     * four, or null, returns null rather than throwing.
     */
    public static Integer getTypeByName(String name) {
        Integer type = null;
        WarnShowStatusEnum[] factorEnums = WarnShowStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarnShowStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                type = factorEnum.getType();
                break;
            }
        }
        return type;
    }
}
