/*
 * Two executor kinds with codes 1 and 2 and labels. getValueByCode looks up a label by code and
 * returns null when none matches.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 任务执行人类型
 */
@Getter
@AllArgsConstructor
public enum TaskUserTypeEnum {
    ZDRY(1, "指定人员"),
    PBRY(2, "排班人员");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(TaskUserTypeEnum::getValue).findFirst().orElse(null);
    }
}
