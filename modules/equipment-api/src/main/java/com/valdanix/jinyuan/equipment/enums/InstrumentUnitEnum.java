/*
 * Defines instrument units, each with a unit code string and a Chinese description. It also
 * records which unit codes each InstrumentTypeEnum type accepts, and supportUnits looks a type
 * code up in that table.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 仪表单位定义
 */
@Getter
@AllArgsConstructor
public enum InstrumentUnitEnum {

    LLJ_SH("L/h", "流量计(L/h)"),
    LLJ_LH("m³/h", "流量计(m³/h)"),
    YEJ("m", "液位计"),
    WDJ("℃", "温度计"),
    PH_FXY("", "PH分析仪"),
    SS_FXY("mg/L", "SS分析仪"),
    ZD_FXY("NTU", "浊度分析仪"),
    DDL_SM("S/m", "电导率仪"),
    NH_I("mg/L", "氨氮监测仪"),
    COD_I("mg/L", "COD监测仪"),
    DO_I("mg/L", "DO仪"),
    CL_I("mg/L", "余氯仪"),
    TP_I("mg/L", "总磷监测仪");

    /**
     * Declared after the constants, so they already exist when this runs. The Guava builder fails
     * on duplicate keys, so each type code may appear only once. The flow-meter type 2 accepts
     * both L/h and m³/h, and PH maps to an empty list.
     */
    private static final Map<Integer, List<String>> TYPE_SUPPORT_UNIT_MAP = ImmutableMap.<Integer,List<String>>builder()
            .put(InstrumentTypeEnum.LL.getType(), Lists.newArrayList(LLJ_SH.getCode(), LLJ_LH.getCode()))
            .put(InstrumentTypeEnum.YW.getType(), Lists.newArrayList(YEJ.getCode()))
            .put(InstrumentTypeEnum.WD.getType(), Lists.newArrayList(WDJ.getCode()))
            .put(InstrumentTypeEnum.PH.getType(), Lists.newArrayList())
            .put(InstrumentTypeEnum.SS.getType(), Lists.newArrayList(SS_FXY.getCode()))
            .put(InstrumentTypeEnum.ZD.getType(), Lists.newArrayList(ZD_FXY.getCode()))
            .put(InstrumentTypeEnum.DDL.getType(), Lists.newArrayList(DDL_SM.getCode()))
            .put(InstrumentTypeEnum.NH.getType(), Lists.newArrayList(NH_I.getCode()))
            .put(InstrumentTypeEnum.COD.getType(), Lists.newArrayList(COD_I.getCode()))
            .put(InstrumentTypeEnum.DO.getType(), Lists.newArrayList(DO_I.getCode()))
            .put(InstrumentTypeEnum.CL.getType(), Lists.newArrayList(CL_I.getCode()))
            .put(InstrumentTypeEnum.TP.getType(), Lists.newArrayList(TP_I.getCode()))
            .build();

    /**
     * Returns null for a type code that is not in the table, such as 1. The list returned is the
     * stored ArrayList itself, so a caller's changes to it persist for all later calls.
     */
    public static List<String> supportUnits(Integer type){
        return TYPE_SUPPORT_UNIT_MAP.get(type);
    }

    /**
     * The Lombok all-args constructor fills these in field order, so each constant's first
     * argument is code and its second is desc.
     */
    final String code;
    final String desc;
}
