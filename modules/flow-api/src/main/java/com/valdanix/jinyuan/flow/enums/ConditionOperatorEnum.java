package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Codes 0 to 7 follow the order of the line above; a stored code changes meaning if constants are
 * reordered or inserted.
 */
@Getter
@AllArgsConstructor
public enum ConditionOperatorEnum {
    // GT 大于 GTE 大于等于 LT 小于 LTE 小于等于 NE 不等于 E 等于 BT 属于 CT 包含
    GT(0, "大于"),
    GTE(1, "大于等于"),
    LT(2, "小于"),
    LTE(3, "小于等于"),
    NE(4, "不等于"),
    E(5, "等于"),
    BT(6, "属于"),
    CT(7, "包含");

    private final Integer code;
    private final String value;
}
