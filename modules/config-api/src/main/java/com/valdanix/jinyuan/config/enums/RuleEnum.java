/*
 * Calculation rule codes: 1 sums values and 2 averages them; the keys are boxed Integers, so
 * compare them with equals.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 计算方式
 */
public enum RuleEnum {

    SUM(1, "求和"),
    AVG(2, "平均值");

    private final Integer key;
    private final String value;

    RuleEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
