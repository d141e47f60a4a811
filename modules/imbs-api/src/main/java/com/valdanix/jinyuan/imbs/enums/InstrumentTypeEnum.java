/*
 * Instrument categories with integer codes 1 to 7, covering meters for density, flow, level and
 * temperature, and three analysers.
 */
package com.valdanix.jinyuan.imbs.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 仪表类别枚举
 */
@Getter
@AllArgsConstructor
public enum InstrumentTypeEnum implements EnumCode<Integer>, EnumDesc {

    MD(1, "密度计"),
    LL(2, "流量计"),
    YW(3, "液位计"),
    WD(4, "温度计"),
    PH(5, "PH分析仪"),
    SS(6, "SS分析仪"),
    ZD(7, "浊度分析仪"),
    ;

    private final Integer code;
    private final String desc;

}
