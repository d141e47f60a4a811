/*
 * Maps comparison operator codes 1 to 4 to their symbols and back; both lookups walk the constants
 * in declaration order and stop at the first match.
 */
package com.valdanix.jinyuan.data.enums;

public enum ConditionEnum {
    LESS_THAN(1, "<"),// <
    EQUAL_OR_LESS_THAN(2, "<="),// <=
    GREATER_THAN(3, ">"),// >
    EQUAL_OR_GREATER_THAN(4, ">="),// >=
    ;
    private Integer type;
    private String name;

    ConditionEnum(Integer type, String name) {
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
     * Code 3 gives ">". Null or an unmatched code such as 5 leaves name unset, so the method
     * returns null.
     */
    public static String  getNameByType(Integer type) {
        String name = null;
        ConditionEnum[] factorEnums = ConditionEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            ConditionEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                name = factorEnum.getName();
                break;
            }
        }

        return name;
    }

    /**
     * The symbol must match exactly: "<=" gives 2, while "=<" or " <=" with a space gives null.
     */
    public static Integer getTypeByName(String name) {
        Integer type = null;
        ConditionEnum[] factorEnums = ConditionEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            ConditionEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                type = factorEnum.getType();
                break;
            }
        }

        return type;
    }
}
