/*
 * Two configuration kinds with codes 1 and 2 and labels. getValueByCode returns the matching
 * label, or null if no constant has that code.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务配置类型
 */
@Getter
@AllArgsConstructor
public enum TaskConfigTypeEnum {
    XH(1, "循环任务"),
    ZP(2, "指派任务");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(TaskConfigTypeEnum::getValue).findFirst().orElse(null);
    }
}
