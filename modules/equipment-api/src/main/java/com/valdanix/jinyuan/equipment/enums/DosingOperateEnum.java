/*
 * Lists the kinds of smart-dosing operations with unique Integer codes 1 to 6 and display names,
 * and converts between code and name. Each lookup scans values() in declaration order, takes the
 * first match, and returns null when the input is null or unknown.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 智能加药操作类型
 */
public enum DosingOperateEnum {

    /**
     * Codes 1 and 2 form an open/close pair for model status, and codes 5 and 6 form the same kind
     * of pair for control status; the two pump operations sit between them as 3 and 4.
     */
    MODEL_STATUS_OPEN(1, "智能加药模型状态开启"),
    MODEL_STATUS_CLOSE(2, "智能加药模型状态关闭"),

    DOSING_PUMP_CHANGE(3, "加药泵切换"),

    DOSING_PUMP_FREQUENCY(4, "加药泵变频"),

    CONTROL_STATUS_OPEN(5, "智能加药控制状态开启"),
    CONTROL_STATUS_CLOSE(6, "智能加药控制状态关闭");

    private Integer type;

    private String name;

    DosingOperateEnum(Integer type, String name) {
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
     * Returns all six names in declaration order, which here matches ascending code order.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        DosingOperateEnum[] enums = DosingOperateEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * A null or unlisted code (for example 0 or 7) matches nothing and returns null; passing 4
     * returns DOSING_PUMP_FREQUENCY's name.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        DosingOperateEnum[] factorEnums = DosingOperateEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingOperateEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Matching uses exact string equality against the display name, so an unknown or null name
     * returns null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        DosingOperateEnum[] factorEnums = DosingOperateEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingOperateEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
