/*
 * Two time spans, day (1) and month (2), with a label list and code/label lookups that scan the
 * constants and return null when nothing matches.
 */
package com.valdanix.jinyuan.blockchain.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间跨度枚举： 日、月
 */
public enum TimeSpanEnum {
    DAY(1,"日"),
    MONTH(2,"月");


    /**
     * Numeric code compared with equals in the lookups, so boxed values match by value.
     */
    private Integer type;
    private String name;

    TimeSpanEnum(Integer type, String name){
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
        // Returns a fresh array {"日", "月"} in declaration order on every call.
        List<String> nameList = new ArrayList<>();
        TimeSpanEnum[] enums = TimeSpanEnum.values();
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
        // 1 gives "日" and 2 gives "月"; other values and null give null.
        String result = null;
        TimeSpanEnum[] factorEnums = TimeSpanEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            TimeSpanEnum factorEnum = factorEnums[i];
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
        // Reverse of getNameByType: "月" gives 2, and any label not exactly equal to one of the two
        // gives null.
        Integer result = null;
        TimeSpanEnum[] factorEnums = TimeSpanEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            TimeSpanEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
