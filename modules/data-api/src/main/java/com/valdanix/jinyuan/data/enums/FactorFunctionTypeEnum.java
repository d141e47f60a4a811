/*
 * Factor kinds used in inlet and outlet configuration, mapping codes 1 to 4 onto inlet water,
 * outlet water, PAM and PAC, each with a display name.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 因子功能类型(进出水配置的类型 1:进水 2:出水 3:PAM 4:PAC)
 */
public enum FactorFunctionTypeEnum {

    JS(1, "进水"),
    CS(2, "出水"),
    PAM(3, "PAM"),
    PAC(4, "PAC");

    private final Integer code;

    private final String name;

    FactorFunctionTypeEnum(Integer code, String name) {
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
