/*
 * Two-value yes/no flag stored as 0 for NO and 1 for YES, with helpers to list the labels and to
 * convert between code and label; unmatched input yields null.
 */
package com.valdanix.jinyuan.blockchain.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共的判断枚举
 */
public enum CommonJudgeEnum {
    NO(0,"否"),
    YES(1,"是");


    private Integer type;
    private String name;

    CommonJudgeEnum(Integer type, String name){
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
        // Collects labels in declaration order, so the array is always {"否", "是"}; a new list and
        // array are built on each call, so callers may modify the result without affecting later
        // calls.
        List<String> nameList = new ArrayList<>();
        CommonJudgeEnum[] enums = CommonJudgeEnum.values();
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
        // Code 0 returns "否" and 1 returns "是"; any other value, including null, falls through the
        // loop and returns null.
        String result = null;
        CommonJudgeEnum[] factorEnums = values();
        for(int i=0; i<factorEnums.length; i++){
            CommonJudgeEnum factorEnum = factorEnums[i];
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
        Integer result = null;
        CommonJudgeEnum[] factorEnums = values();
        for(int i=0; i<factorEnums.length; i++){
            CommonJudgeEnum factorEnum = factorEnums[i];
            // The constant's label is the receiver of equals, so a null name fails to match and
            // returns null instead of throwing.
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
