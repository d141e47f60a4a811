/*
 * Maps each condition business type, from 1 to 3, to a table-name string.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 自检条件业务类型 1:加药泵自检 2:进出水自检 3:工艺单元自检
 */
public enum ConditionBusinessEnum {
    DOSING_PUMP(1, "serv_dosing_pump_condition"),
    INOUT_WATER(2, "serv_inout_water_condition"),
    PROCESS_UNIT(3, "serv_process_unit_water_condition");

    private final Integer type;
    private final String tableName;

    ConditionBusinessEnum(Integer type, String tableName) {
        this.type = type;
        this.tableName = tableName;
    }

    public Integer getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Scans the three constants linearly: getTableNameByType(2) gives
     * "serv_inout_water_condition". An unknown or null type gives null, which callers must handle
     * before they use the name.
     */
    public static String getTableNameByType(Integer type) {
        for (ConditionBusinessEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getTableName();
            }
        }
        return null;
    }
}
