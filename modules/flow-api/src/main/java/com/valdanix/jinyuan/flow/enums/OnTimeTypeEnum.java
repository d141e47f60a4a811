/*
 * Whether a flow's time limit applies to the whole flow (0) or per node (1).
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 限时类型：全局限时或按节点限时
 */
@Getter
@AllArgsConstructor
public enum OnTimeTypeEnum {
    GLOBAL(0, "全局"),
    NODE(1, "节点");

    private final Integer code;
    private final String name;
}
