/*
 * Describes seven instrument kinds, each with a numeric code, a Chinese label and the factor code
 * it reports by default. Static helpers scan values() to map code to label, label to code and code
 * to default factor, and to list every label or default factor. Each constant's default factor
 * equals its own code, which is also the code of the InstrumentFactorTypeEnum constant with the
 * same name, e.g. LL gives 2. The two setters change fields on the shared constants, so a change
 * is seen by every later lookup.
 */
package com.valdanix.jinyuan.blockchain.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表类型
 */
public enum InstrumentTypeEnum {
    MD(1,"密度计",1),
    LL(2,"流量计",2),
    YW(3,"液位计",3),
    WD(4,"温度计",4),
    PH(5,"PH分析仪",5),
    SS(6,"SS分析仪",6),
    ZD(7,"浊度分析仪",7);


    private Integer type;
    private String typeName;
    /**
     * Factor code reported by default; 1 to 7 for the declared constants, never 8.
     */
    private Integer defaultFactorType;


    InstrumentTypeEnum(Integer type, String typeName, Integer defaultFactorType){
        this.type = type;
        this.typeName = typeName;
        this.defaultFactorType = defaultFactorType;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Writes to the single enum instance, so getAllName, getNameByType, getTypeNameByType and
     * getTypeByName use the new label from then on, program-wide.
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

    /**
     * Also changes the shared constant, altering what getDefaultFactorTypeByType and
     * getDefaultFactorTypes return for every caller.
     */
    public void setDefaultFactorType(Integer defaultFactorType) {
        this.defaultFactorType = defaultFactorType;
    }

    /**
     * 获取所有的名称
     */
    public static String[] getAllName(){
        List<String> nameList = new ArrayList<>();
        InstrumentTypeEnum[] enums = InstrumentTypeEnum.values();
        for(int i = 0; i<enums.length; i++){
            nameList.add(enums[i].getTypeName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * 通过类型获取类型名
     * @param type
     * @return
     */
    public static String getNameByType(Integer type){
        String result = null;
        InstrumentTypeEnum[] factorEnums = InstrumentTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getTypeName();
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
        Integer result = null;
        InstrumentTypeEnum[] factorEnums = InstrumentTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getTypeName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

    /**
     * 通过类型获取类型名称
     * @param type
     * @return
     */
    public static String getTypeNameByType(Integer type){
        // Gives the same result as getNameByType: the label for a code, e.g. 7 gives "浊度分析仪", or
        // null when nothing matches.
        String result = null;
        InstrumentTypeEnum[] factorEnums = InstrumentTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getTypeName();
                break;
            }
        }
        return result;
    }

    /**
     * 通过类型获取默认的因子类型
     * @param type
     * @return
     */
    public static Integer getDefaultFactorTypeByType(Integer type){
        // Looks the constant up by its own code, not by factor code; e.g. 3 returns 3, and an
        // unknown or null code returns null.
        Integer result = null;
        InstrumentTypeEnum[] factorEnums = InstrumentTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            InstrumentTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getDefaultFactorType();
                break;
            }
        }
        return result;
    }

    /**
     * 获取所有默认的因子类型
     * @return
     */
    public static List<Integer> getDefaultFactorTypes(){
        // Returns a new list with one entry per constant in declaration order, [1, 2, 3, 4, 5, 6,
        // 7]; no de-duplication is done, so two constants sharing a default would both appear.
        List<Integer> defaultFactorTypes  = new ArrayList<>();
        InstrumentTypeEnum[] factorEnums = InstrumentTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            defaultFactorTypes.add(factorEnums[i].getDefaultFactorType());
        }
        return defaultFactorTypes;
    }

}
