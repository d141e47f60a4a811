/*
 * Approval outcomes coded 1 approve, 2 reject and 3 send back for changes. There are no lookup
 * helpers, so callers compare getType() themselves.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
 * 审批结果
 */
public enum PurchaseInspectEnum {
    AGREE(1, "通过"),
    DISAGREE(2, "不通过"),
    BACK(3, "退回修改");

    private final Integer type;
    private final String name;

    PurchaseInspectEnum(Integer type, String name) {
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
