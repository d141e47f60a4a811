/*
 * Two modes, codes 1 and 2, each with a label. getValueByCode scans the values and gives null for
 * a null or unmatched code.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务模式
 */
@Getter
@AllArgsConstructor
public enum TaskModelEnum {
    JH(1, "计划"),
    RW(2, "任务");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(TaskModelEnum::getValue).findFirst().orElse(null);
    }
}
