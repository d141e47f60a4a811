/*
 * Code 1 marks a trigger driven by a monitoring factor and code 2 a trigger on a fixed period.
 * Only accessors are provided.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 触发类型
 */
public enum TriggerTypeEnum {
    MONITOR_FACTOR(1, "监测因子"),
    FIXED_PERIOD(2, "固定周期");

    private final Integer type;
    private final String name;

    TriggerTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
