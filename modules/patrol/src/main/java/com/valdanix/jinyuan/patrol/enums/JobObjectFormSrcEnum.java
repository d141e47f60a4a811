/*
 * Two sources, each with an Integer code and a label. getValueByCode turns a stored code back into
 * its label and returns null for a null or unknown code.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 作业对象来源：新增或从设施/设备同步
 */
@Getter
@AllArgsConstructor
public enum JobObjectFormSrcEnum {
    XZ(1, "新增"),
    TB(2, "同步");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(JobObjectFormSrcEnum::getValue).findFirst().orElse(null);
    }
}
