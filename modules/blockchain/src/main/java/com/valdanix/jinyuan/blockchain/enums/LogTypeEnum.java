/*
 * Codes five kinds of log entry, 1 to 5, covering SDS uploads, PLC pushes, chain notices and DTU
 * or chain data fetches, with lookups between code and label.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 日志类型
 */
public enum LogTypeEnum {
    SDS(1,"上传SDS"),
    PUSH_PLC(2,"推送PLC数据"),
    CHAIN_NOTICE(3,"接收上链通知"),
    GET_DTU_DATA(4,"获取DTU数据"),
    GET_CHAIN_DATA(5,"获取上链数据");


    private Integer type;
    private String name;

    LogTypeEnum(Integer type, String name){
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
     * 通过类型获取类型名
     * @param type
     * @return
     */
    public static String getNameByType(Integer type){
        // Returns the first label whose code equals type, e.g. 3 gives "接收上链通知"; null for null or
        // unknown codes.
        String result = null;
        LogTypeEnum[] factorEnums = LogTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            LogTypeEnum factorEnum = factorEnums[i];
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
        // Matches the full label exactly, so "推送PLC数据" gives 2 and a partial label gives null.
        Integer result = null;
        LogTypeEnum[] factorEnums = LogTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            LogTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
