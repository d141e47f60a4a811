/*
 * Tracks execution progress as three unique Integer codes 0 to 2 with display names, and supports
 * lookup by code and by name. It has no list-all method; both lookups return null for null or
 * unmatched input.
 */
package com.valdanix.jinyuan.equipment.enums;

public enum ExecuteStatusEnum {

    WAIT(0, "待执行"),

    EXECUTING(1, "执行中"),

    EXECUTED(2, "已执行");

    private Integer type;

    private String name;

    ExecuteStatusEnum(Integer type, String name) {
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
     * A null code or any value outside 0 to 2 returns null; passing 1 returns EXECUTING's name.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        ExecuteStatusEnum[] factorEnums = ExecuteStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            ExecuteStatusEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Exact string equality against the display name, so an unknown or null name returns null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        ExecuteStatusEnum[] factorEnums = ExecuteStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            ExecuteStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
