/*
 * Describes the outcome of an execution as one of three unique Integer codes with display names,
 * and converts between code and name. Lookups scan values() in declaration order and return null
 * for null or unmatched input.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

public enum ExecuteConsequenceEnum {

    /**
     * Code 0 means failure, 1 means full success and 2 means partial success, so a code must not
     * be treated as an ordered success level.
     */
    FAIL(0, "失败"),

    ALL_SUCCESS(1, "全部成功"),

    PART_SUCCESS(2, "部分成功");

    private Integer type;

    private String name;

    ExecuteConsequenceEnum(Integer type, String name) {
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
     * Returns the three names in declaration order, which matches code order 0, 1, 2.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        ExecuteConsequenceEnum[] enums = ExecuteConsequenceEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Integer.equals never matches null, so null returns null; passing 2 returns PART_SUCCESS's
     * name.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        ExecuteConsequenceEnum[] factorEnums = ExecuteConsequenceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            ExecuteConsequenceEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Compares names by exact string equality; an unknown name gives null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        ExecuteConsequenceEnum[] factorEnums = ExecuteConsequenceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            ExecuteConsequenceEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
