/*
 * Two states with codes 0 and 1 and their labels. getValueByCode scans the constants with
 * Objects.equals and returns null for a null or unmatched code.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 作业对象状态
 */
@Getter
@AllArgsConstructor
public enum JobObjectStateEnum {
    JY(0, "禁用"),
    QY(1, "启用");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(JobObjectStateEnum::getValue).findFirst().orElse(null);
    }
}
