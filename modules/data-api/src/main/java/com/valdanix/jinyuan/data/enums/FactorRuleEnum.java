/*
 * How factor values are combined: code 1 sums them and code 2 averages them, each code with a
 * display name.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 因子计算方式 1求和 2平均值
 */
public enum FactorRuleEnum {

    SUM(1, "求和"),
    AVG(2, "平均值");

    private final Integer code;

    private final String name;

    FactorRuleEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
