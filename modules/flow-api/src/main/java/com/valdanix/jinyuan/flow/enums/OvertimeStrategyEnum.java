/*
 * What happens when an approval passes its time limit: auto approve (0), auto reject (1) or
 * invalidate (2).
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 逾期策略 自动通过:AGREE 自动拒绝:REFUSE 失效:INVALID
 */
@Getter
@AllArgsConstructor
public enum OvertimeStrategyEnum {
    AGREE(0, "自动通过"),
    REFUSE(1, "自动拒绝"),
    INVALID(2, "失效");

    private final Integer code;
    private final String name;
}
