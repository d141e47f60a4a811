/*
 * Lists workflow node kinds (start, condition, approval, end) with codes 0 to 3 and labels read
 * through Lombok-generated getters.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NodeTypeEnum {
    /**
     * 开始节点
     */
    START(0, "开始节点"),
    /**
     * 条件节点
     */
    CONDITION(1, "条件节点"),
    /**
     * 审批节点
     */
    APPROVAL(2, "审批节点"),
    /**
     * 结束节点
     */
    END(3, "结束节点");

    private final Integer code;
    private final String value;
}
