/*
 * Lists instrument measurement factors with codes 2 to 14 and Chinese names. It offers lookups in
 * both directions, an array of all names and a selection list. Every method walks values() in
 * declaration order, so that order drives the output order.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.valdanix.jinyuan.equipment.api.BaseSelDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 仪表因子类型
 * 2 流量
 * 3 液位
 * 4 温度
 * 5 PH
 * 6 SS
 * 7 浊度
 * 8 累计流量
 * 9 电导率
 * 10 氨氮
 * 11 COD
 * 12 溶解氧
 * 13 余氯
 * 14 总磷
 */
public enum InstrumentFactorTypeEnum {

    /**
     * Codes start at 2 and no constant has code 1, so a lookup for 1 returns null.
     */
    LL(2, "流量"),
    YW(3, "液位"),
    WD(4, "温度"),
    PH(5, "PH"),
    SS(6, "SS"),
    ZD(7, "浊度"),
    LJ_LL(8, "累计流量"),
    DDL(9, "电导率"),
    NH(10, "氨氮"),
    COD(11, "COD"),
    DO(12, "溶解氧"),
    CL(13, "余氯"),
    TP(14, "总磷"),
    ;

    private Integer type;

    private String name;

    private InstrumentFactorTypeEnum(Integer type, String name) {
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
     * Collects getName of each constant in declaration order. The array has thirteen entries, with
     * "流量" first.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        InstrumentFactorTypeEnum[] enums = InstrumentFactorTypeEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    public static String getNameByType(Integer type) {
        String result = null;
        InstrumentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentFactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * The first constant whose name equals the argument exactly wins. "PH" gives 5, but "ph" gives
     * null because the comparison is case-sensitive.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        InstrumentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentFactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

    /**
     * Each option uses the Chinese name as its label and the code as a string id, so SS becomes id
     * "6".
     */
    public static List<BaseSelDTO> getEnum() {
        List<BaseSelDTO> dataList = new ArrayList<>();
        InstrumentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            InstrumentFactorTypeEnum factorEnum = factorEnums[i];
            dataList.add(BaseSelDTO.builder().name(factorEnum.name).id(factorEnum.type.toString()).build());
        }
        return dataList;
    }
}
