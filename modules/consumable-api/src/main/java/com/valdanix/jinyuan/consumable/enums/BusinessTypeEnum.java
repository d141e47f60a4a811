/*
 * Business types with integer codes and Chinese labels: 0 purchase, 1 in-store, 2 out-store, 3
 * return. OperateTypeEnum uses the same codes 1 to 3 but has no purchase entry.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
 * 业务类型 0:采购 1:入库 2:出库 3:回库
 */
public enum BusinessTypeEnum {
    PURCHASE(0, "采购"),
    IN(1, "入库"),
    OUT(2, "出库"),
    BACK(3, "回库");

    private final Integer type;
    private final String name;

    BusinessTypeEnum(Integer type, String name) {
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
