/*
 * Maps warning sources to integer types and display labels, with static helpers that list every
 * label or find one by type.
 */
package com.valdanix.jinyuan.flow.enums;

import java.util.ArrayList;
import java.util.List;

public enum WarningSourceEnum {

    EQUIPMENT(1,"设备报警"),
    MONITOR_DATA(2,"监测数值报警"),
    OFFLINE(3,"离线报警"),
    BLOCK_CHAIN(4,"区块链报警"),
    AI(5,"AI报警"),
    EQUIPMENT_AK(6,"设备安康报警"),
            ;

    private Integer type;
    private String name;

    WarningSourceEnum(Integer type, String name) {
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
     * Reads the private label field, not Enum.name(), so it returns display text in declaration
     * order, one entry per constant.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        WarningSourceEnum[] warningSourceEnums = WarningSourceEnum.values();
        for (WarningSourceEnum warningSourceEnum : warningSourceEnums) {
            nameList.add(warningSourceEnum.name);
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * This is a linear scan using equals, so type 3 yields the OFFLINE label, while 7, null or an
     * unmatched value yields null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        WarningSourceEnum[] factorEnums = WarningSourceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }
}
