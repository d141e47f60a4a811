/*
 * Stock operation record types: 1 in-store, 2 out-store, 3 return. The codes match
 * BusinessTypeEnum 1 to 3.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
 * 库存操作记录类型 1:入库 2:出库 3:回库
 */
public enum OperateTypeEnum {
    IN(1, "入库"),
    OUT(2, "出库"),
    BACK(3, "回库");

    private final Integer type;
    private final String name;

    OperateTypeEnum(Integer type, String name) {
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
