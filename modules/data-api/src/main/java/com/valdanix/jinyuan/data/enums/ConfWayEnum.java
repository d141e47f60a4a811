/*
 * Lists the ways a cockpit panel is configured, from plain key-value to combinations of mining
 * area, production line and date span; callers read the public type and name fields directly.
 */
package com.valdanix.jinyuan.data.enums;

public enum ConfWayEnum {
    KV(1, "按照key value配置"),
    DATE(2, "今日 近七天 近30天"),
    MINING_AREA(3, "矿区"),
    CUSTOM(4, "自定义"),
    MINING_AREA_DATE(5, "矿区 今日 近七天 近30天"),
    MINING_AREA_PRODUCT_LINE(6, "矿区 产线"),
    MINING_AREA_PRODUCT_LINE_INOUT(7, "矿区 产线 进出水"),
    MINING_AREA_PRODUCT_LINE_DATE(8, "矿区 产线 今日"),
    ;

    public Integer type;
    public String name;


    ConfWayEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

}
