/*
 * Maps the five function kinds, such as dosing pump and inflow meter, to the codes 1 to 5 and back
 * through two linear lookups.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * @description: 功能类型
 */
public enum FunctionTypeEnum {

    IN_DOSAGE_PUMP(1, "加药泵"),
    DOSAGE_LS(2, "加药流量仪表"),
    IN_FLOW(3, "入水流量仪表"),
    IN_SS(4, "入水SS仪表"),
    OUT_SS(5, "出水水质仪表"),;

    private Integer type;

    private String name;

    private FunctionTypeEnum(Integer type, String name) {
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
     * Returns null when no code matches. For example, 3 gives the inflow meter name and 6 gives
     * null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        FunctionTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            FunctionTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Compares the Chinese name exactly and case-sensitively; an unknown or null name yields null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        FunctionTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            FunctionTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
