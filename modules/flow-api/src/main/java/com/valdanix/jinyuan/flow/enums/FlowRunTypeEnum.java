/*
 * Flow run step types: 1 normal approval step, 2 transferred task.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 流程运转类型 1.审批节点 2.批转任务
 */
@Getter
@AllArgsConstructor
public enum FlowRunTypeEnum {
    ZC(1, "正常"),
    ZB(2, "转办");

    private final Integer code;
    private final String name;
}
