/*
 * Codes three date spans as 1 to 3; the value is read through the Lombok getValue getter.
 */
package com.valdanix.jinyuan.data.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * <p>
 * 时间段枚举
 * </p>
 *
 */
@Getter
@AllArgsConstructor
public enum DateSpanEnum {

    TODAY(1),
    SEVEN(2),
    THIRTY(3),
    ;

    private final Integer value;
}
