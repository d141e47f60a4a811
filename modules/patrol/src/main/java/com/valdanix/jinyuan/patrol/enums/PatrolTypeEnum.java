/*
 * Three patrol methods with codes 1 to 3 and labels. getValueByCode maps a code to its label, or
 * to null when the code is null or not defined.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 巡查方式
 */
@Getter
@AllArgsConstructor
public enum PatrolTypeEnum {
    RG(1, "人工巡查"),
    AR(2, "AR巡查"),
    WRJ(3, "无人机巡查");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(PatrolTypeEnum::getValue).findFirst().orElse(null);
    }
}
