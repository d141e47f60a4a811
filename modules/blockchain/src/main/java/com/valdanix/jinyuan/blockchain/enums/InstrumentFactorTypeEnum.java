/*
 * Lists the eight measured factors an instrument can report, codes 1 to 8, and converts between
 * code and label. Codes 1 to 7 are the same numbers InstrumentTypeEnum stores as
 * defaultFactorType, so LJ_LL (8) is the only factor no instrument type returns as its default.
 */
package com.valdanix.jinyuan.blockchain.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表因子类型
 */
public enum InstrumentFactorTypeEnum {
    MD(1,"密度"),
    LL(2,"流量"),
    YW(3,"液位"),
    WD(4,"温度"),
    PH(5,"PH"),
    SS(6,"SS"),
    ZD(7,"浊度"),
    LJ_LL(8,"累计流量");

    private Integer type;
    private String name;


    InstrumentFactorTypeEnum(Integer type, String name){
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
     * 获取所有的名称
     */
    public static String[] getAllName(){
        // Builds a new array of all eight labels in declaration order, so index i holds the label
        // of code i + 1.
        List<String> nameList = new ArrayList<>();
        InstrumentFactorTypeEnum[] enums = InstrumentFactorTypeEnum.values();
        for(int i = 0; i<enums.length; i++){
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * 通过类型获取类型名
     * @param type
     * @return
     */
    public static String getNameByType(Integer type){
        // Linear scan over the constants; 8 returns "累计流量", while 0, 9 or null return null.
        String result = null;
        InstrumentFactorTypeEnum[] factorEnums = InstrumentFactorTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentFactorTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * 通过类型名获取类型
     * @param name
     * @return
     */
    public static Integer getTypeByName(String name){
        // Labels must match exactly and case-sensitively, so "ph" finds nothing even though "PH"
        // gives 5.
        Integer result = null;
        InstrumentFactorTypeEnum[] factorEnums = InstrumentFactorTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentFactorTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
