/*
 * Distinguishes equipment (1) from instruments (2) and translates between those codes and their
 * Chinese labels by scanning the constants.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 设备类型枚举
 */
public enum DeviceTypeEnum {
    EQUIPMENT(1,"设备"),
    INSTRUMENT(2,"仪表");


    private Integer type;
    private String name;

    DeviceTypeEnum(Integer type, String name){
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
        // Returns the label of the first constant whose code equals type, e.g. 2 gives "仪表"; null
        // when type is null or anything other than 1 or 2.
        String result = null;
        DeviceTypeEnum[] factorEnums = DeviceTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            DeviceTypeEnum factorEnum = factorEnums[i];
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
        // The reverse lookup needs the exact label text: "设备" gives 1, while any other string or
        // null returns null.
        Integer result = null;
        DeviceTypeEnum[] factorEnums = DeviceTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            DeviceTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
