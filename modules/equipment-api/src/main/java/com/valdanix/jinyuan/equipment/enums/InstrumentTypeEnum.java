/*
 * Lists instrument types, each with its own code from 2 to 13, a display name and the
 * InstrumentFactorTypeEnum code it measures by default. Lookups scan values() and return the first
 * match or null. getEnum and getAllName produce display lists, and getDefaultFactorTypes collects
 * the default factor of every type. typeName and defaultFactorType have public setters, so they
 * are mutable state shared across the whole JVM.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.valdanix.jinyuan.equipment.api.BaseSelDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 仪表类型
 * <p>
 */
public enum InstrumentTypeEnum {
    LL(2, "流量计", 2),
    YW(3, "液位计", 3),
    WD(4, "温度计", 4),
    PH(5, "PH分析仪", 5),
    SS(6, "SS分析仪", 6),
    ZD(7, "浊度分析仪", 7),
    /**
     * From here the type code and the default factor code differ. Type 8 maps to factor 9
     * (conductivity), type 9 to factor 10, and so on up to type 13 mapping to factor 14. No type
     * defaults to factor 8.
     */
    DDL(8, "电导率仪", 9),
    NH(9, "氨氮监测仪", 10),
    COD(10, "COD监测仪", 11),
    DO(11, "DO仪", 12),
    CL(12, "余氯仪", 13),
    TP(13, "总磷监测仪", 14),
    ;

    private final Integer type;

    private String typeName;

    /**
     * Holds an InstrumentFactorTypeEnum code, not a type code of this enum.
     */
    private Integer defaultFactorType;

    InstrumentTypeEnum(Integer type, String typeName, Integer defaultFactorType) {
        this.type = type;
        this.typeName = typeName;
        this.defaultFactorType = defaultFactorType;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Changes the name on the single shared constant, so later getAllName, getEnum and
     * getTypeByName calls everywhere see the new value.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getType() {
        return type;
    }

    public Integer getDefaultFactorType() {
        return defaultFactorType;
    }

    public void setDefaultFactorType(Integer defaultFactorType) {
        this.defaultFactorType = defaultFactorType;
    }

    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        InstrumentTypeEnum[] enums = InstrumentTypeEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getTypeName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    public static String getNameByType(Integer type) {
        String result = null;
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getTypeName();
                break;
            }
        }
        return result;
    }

    public static Integer getTypeByName(String name) {
        Integer result = null;
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getTypeName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

    /**
     * Gives the same result as getNameByType: the typeName of the first matching code, or null.
     */
    public static String getTypeNameByType(Integer type) {
        String result = null;
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getTypeName();
                break;
            }
        }
        return result;
    }

    /**
     * Translates a type code to its default factor code. For example, 8 gives 9, and 14 gives null
     * because no type has code 14.
     */
    public static Integer getDefaultFactorTypeByType(Integer type) {
        Integer result = null;
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getDefaultFactorType();
                break;
            }
        }
        return result;
    }

    public static List<BaseSelDTO> getEnum() {
        List<BaseSelDTO> dataList = new ArrayList<>();
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentTypeEnum factorEnum = factorEnums[i];
            dataList.add(BaseSelDTO.builder().name(factorEnum.typeName).id(factorEnum.type.toString()).build());
        }
        return dataList;
    }

    /**
     * Returns twelve codes in declaration order: 2 to 7, then 9 to 14.
     */
    public static List<Integer> getDefaultFactorTypes() {
        List<Integer> defaultFactorTypes = new ArrayList<>();
        InstrumentTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            defaultFactorTypes.add(factorEnums[i].getDefaultFactorType());
        }
        return defaultFactorTypes;
    }


}
