/*
 * Names three time buckets, half hour, hour and day, keyed by a string code equal to the
 * constant's own name, with lookups between that code and the Chinese label.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 时间区域划分枚举
 */
public enum TimeSectionEnum {
    HALF_HOUR("HALF_HOUR","半小时"),
    HOUR("HOUR","一小时"),
    DAY("DAY","日");



    /**
     * String code, unlike the Integer codes in the sibling enums; it equals name() for each
     * declared constant.
     */
    private String type;
    private String name;

    TimeSectionEnum(String type, String name){
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * 通过类型获取类型名
     * @param type
     * @return
     */
    public static String getNameByType(String type){
        // The match is case-sensitive: "HOUR" gives "一小时", while "hour" or null gives null.
        String result = null;
        TimeSectionEnum[] factorEnums = TimeSectionEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            TimeSectionEnum factorEnum = factorEnums[i];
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
    public static String getTypeByName(String name){
        // Label "日" returns "DAY"; TimeSpanEnum uses the same label for its own DAY, so a label
        // alone does not tell which enum it came from.
        String result = null;
        TimeSectionEnum[] factorEnums = TimeSectionEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            TimeSectionEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
