/*
 * Enumerates the dosing warning types as unique Integer codes 1 to 5 with display names, and
 * converts in both directions between code and name. Each lookup walks values() in declaration
 * order, stops at the first hit, and returns null when nothing matches.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 加药预警类型
 */
public enum DosingWarnTypeEnum {
    /**
     * Codes are assigned in declaration order starting at 1, so the position in values() plus one
     * equals the code.
     */
    FEEDFORWARD_PREDICTION(1, "前馈预测报警"),

    PROGNOSTIC_PREDICTION(2, "后馈报警"),

    WATER_QUALITY_ABNORMAL(3, "持续水质异常报警"),

    EQUIP_WARN(4, "设备报警"),

    PUMP_FREQUENCY_WARN(5, "泵频阈值报警");

    private Integer type;

    private String name;

    DosingWarnTypeEnum(Integer type, String name) {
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
     * Builds the array in declaration order, giving five names with index 0 belonging to code 1.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        DosingWarnTypeEnum[] enums = DosingWarnTypeEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Integer.equals means a null code never matches; passing 5 returns PUMP_FREQUENCY_WARN's
     * name, and passing 6 returns null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        DosingWarnTypeEnum[] factorEnums = DosingWarnTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingWarnTypeEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Exact string equality on the display name; a null or unknown name falls through the loop and
     * returns null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        DosingWarnTypeEnum[] factorEnums = DosingWarnTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingWarnTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
