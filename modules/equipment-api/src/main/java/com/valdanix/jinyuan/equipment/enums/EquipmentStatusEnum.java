/*
 * Defines four equipment running states with unique Integer codes 0 to 3 and display names, and
 * converts between code and name. Each lookup scans values() in declaration order and returns null
 * when nothing matches.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

public enum EquipmentStatusEnum {

    STOP(0, "停止"),

    /**
     * RUNNING has code 1 here but code 5 in EquipmentControlStatusEnum, so codes from the two
     * enums must not be mixed.
     */
    RUNNING(1, "运行"),

    FAULT(2, "故障"),

    OFFLINE(3, "离线");


    private Integer type;

    private String name;

    EquipmentStatusEnum(Integer type, String name) {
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
     * Returns the four names in declaration order, with index 0 belonging to STOP.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        EquipmentStatusEnum[] enums = EquipmentStatusEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * A null or out-of-range code (for example 4) returns null; passing 3 returns OFFLINE's name.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        EquipmentStatusEnum[] factorEnums = EquipmentStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentStatusEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Compares display names by exact string equality; null or unknown input returns null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        EquipmentStatusEnum[] factorEnums = EquipmentStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
