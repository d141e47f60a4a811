/*
 * Codes 1 to 4 give a purchase's state in order: submitted, under approval, returned, completed.
 * There is no lookup from a code to its constant.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 采购状态
 */
public enum PurchaseStatusEnum {
    SUBMIT(1, "已提交"),
    INSPECT(2, "审批中"),
    BACK(3, "已退回"),
    FINISHED(4, "已完成");

    private final Integer type;
    private final String name;

    PurchaseStatusEnum(Integer type, String name) {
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
