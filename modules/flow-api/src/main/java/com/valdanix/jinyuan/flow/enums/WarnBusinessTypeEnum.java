/*
 * Codes the warning service uses when a warning is tied to an event (1) or to maintenance (2).
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 预警关联的业务类型（预警服务的编码）
 */
@Getter
@AllArgsConstructor
public enum WarnBusinessTypeEnum {
    EVENT(1, "事件"),
    MAINTAIN(2, "养护");

    private final Integer code;
    private final String name;
}
