/*
 * Maps each remote-control kind to an integer code and a display label, with two linear scans that
 * convert a code to its label and a label back to its code.
 */
package com.valdanix.jinyuan.equipment.enums;

import lombok.Getter;

/**
 * 控制类型
 *
 */
@Getter
public enum RemoteControlTypeEnum {

    /**
     * 开关
     */
    SWITCH(1, "开关"),
    /**
     * 频率
     */
    FREQUENCY(2, "频率");

    private final Integer type;

    private final String name;

    RemoteControlTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Scans the constants in declaration order and returns the label of the first whose code
     * equals type, so 2 gives "频率"; an unknown or null type matches nothing and returns null.
     */
    public static String getNameByType(Integer type){
        String result = null;
        RemoteControlTypeEnum[] factorEnums = RemoteControlTypeEnum.values();
        for (RemoteControlTypeEnum factorEnum : factorEnums) {
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Reverse of getNameByType: an exact, case-sensitive match on the label, so null or any other
     * spelling returns null.
     */
    public static Integer getTypeByName(String name){
        Integer result = null;
        RemoteControlTypeEnum[] factorEnums = RemoteControlTypeEnum.values();
        for (RemoteControlTypeEnum factorEnum : factorEnums) {
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
