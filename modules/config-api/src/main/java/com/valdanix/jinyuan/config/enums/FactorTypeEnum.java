/*
 * Factor function codes 1 to 4, each paired with a display label returned by getName.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 因子功能类型
 */
public enum FactorTypeEnum {

    JS(1, "进水"),
    CS(2, "出水"),
    PAM(3, "PAM"),
    PAC(4, "PAC");

    private final Integer code;
    private final String name;

    FactorTypeEnum(Integer code, String name) {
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
