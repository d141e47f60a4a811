/*
 * Reassignment kinds for ReassignmentReqDTO.type: 1 proxy approval, 2 transfer.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 转派类型 1.代理审批 2.批转办理
 */
@Getter
@AllArgsConstructor
public enum ReassignmentTypeEnum {
    DLSP(1, "代理审批"),
    PZ(2, "批转");

    private final Integer code;
    private final String name;
}
