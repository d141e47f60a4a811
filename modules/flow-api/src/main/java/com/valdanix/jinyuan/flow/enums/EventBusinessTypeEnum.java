/*
 * Business types an event can be linked to; only warning, code 1, exists.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 事件关联业务类型
 */
@Getter
@AllArgsConstructor
public enum EventBusinessTypeEnum {
    WARN(1, "预警");

    private final Integer code;
    private final String name;
}
