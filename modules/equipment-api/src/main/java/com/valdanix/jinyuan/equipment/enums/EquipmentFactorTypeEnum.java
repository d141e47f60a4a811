/*
 * Catalogues equipment factor kinds, each with a numeric code, a Chinese display name and an
 * optional isShift flag, and converts between code and name. Static helpers turn raw reading
 * strings into values written to caller-supplied arrays: getVal gives a yes/no code from a flag
 * string, and parseVal gives a Double from a numeric string. getEnum builds option lists filtered
 * by isShift.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description: 设备因子类型
 */
public enum EquipmentFactorTypeEnum {

    OPEN(1, "状态", null),
    ERROR(2, "故障", null),
    FREQUENCY(3, "频率", 0),
    VALVE_DEGREE(4, "开度", 1),
    DIRECT_OPEN(5, "发送开指令", 0),
    DIRECT_CLOSE(6, "发送关指令", 0),
    DIRECT_DEGREE(7, "发送开度指令", 1),
    DIRECT_FREQUENCY(8, "发送频率指令", 0),
    ELECTRIC_CURRENT(9, "电流", null),
    REMOTE_SIGNAL(10, "远程就地", null),
    ;

    private Integer type;

    private String name;
    /**
     * Null, 0 or 1. getEnum drops entries from one list or the other by this value, and entries
     * with null appear in both.
     */
    private Integer isShift;

    public Integer getIsShift() {
        return isShift;
    }

    private EquipmentFactorTypeEnum(Integer type, String name, Integer isShift) {
        this.type = type;
        this.name = name;
        this.isShift = isShift;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Scans in declaration order and returns the first matching name, or null when no code
     * matches, including when type is null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        EquipmentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    public static Integer getTypeByName(String name) {
        Integer result = null;
        EquipmentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

    /**
     * Writes the result into val[0], so callers pass an array with at least one element. "TRUE" or
     * "true" gives the YES code, and any other string gives the NO code.
     */
    public static void getVal(String factorVal, Integer[] val) {
        if (factorVal.equalsIgnoreCase("true") || factorVal.equals(Constants.ONE.toString()))
            val[0] = CommonJudgeEnum.YES.getType();
        else
            val[0] = CommonJudgeEnum.NO.getType();
    }

    public static void parseVal(String factorVal, Double[] val) {
        // 是否是数字
        if (factorVal.matches("^(-?\\d+)(\\.\\d+)?|[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$")) {
            val[0] = Double.parseDouble(factorVal);
        }
    }

    public static List<BaseSelDTO> getEnum(boolean isPump) {
        List<BaseSelDTO> dataList = new ArrayList<>();
        EquipmentFactorTypeEnum[] factorEnums = values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];
            // With isPump true, the two isShift 1 entries (VALVE_DEGREE and DIRECT_DEGREE) are
            // dropped, leaving eight. With false, the four isShift 0 entries are dropped, leaving
            // six.
            if (isPump) {
                if (!(Objects.nonNull(factorEnum.isShift) && factorEnum.isShift == 1)) {
                    dataList.add(BaseSelDTO.builder().name(factorEnum.name).id(factorEnum.type.toString()).build());
                }
            } else {
                if (!(Objects.nonNull(factorEnum.isShift) && factorEnum.isShift == 0)) {
                    dataList.add(BaseSelDTO.builder().name(factorEnum.name).id(factorEnum.type.toString()).build());
                }
            }
        }
        return dataList;
    }
}
