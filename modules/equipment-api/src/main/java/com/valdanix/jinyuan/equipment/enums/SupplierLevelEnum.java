/*
 * Ranks suppliers with codes 1 to 3: growth partner, under observation, to be eliminated. It has
 * accessors only and no code lookup.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 供应商等级
 */
public enum SupplierLevelEnum {
    GROWTH_PARTNER(1, "增长性伙伴"),
    OBSERVABLE(2, "观察对象"),
    ELIMINATE(3, "淘汰对象");

    private final Integer type;
    private final String name;

    SupplierLevelEnum(Integer type, String name) {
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
