/*
 * Two level constants, codes 1 and 2, each paired with a label. getValueByCode finds a label by
 * code and yields null when nothing matches, including null.
 */
package com.valdanix.jinyuan.patrol.enums;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 作业对象类型层级
 */
@Getter
@AllArgsConstructor
public enum JobObjectTypeEnum {
    DL(1, "大类"),
    XL(2, "小类");

    private final Integer code;
    private final String value;

    public static String getValueByCode(Integer code) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.code, code)).map(JobObjectTypeEnum::getValue).findFirst().orElse(null);
    }
}
