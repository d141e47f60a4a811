/*
 * Lists the month-report statistic types with codes 1 to 7, each with a display label, and maps a
 * code back to its label.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 月度报表数据统计枚举
 */
public enum MonthTotalTypeEnum {

    IN_WATER_YIELD(1, "进水水量月报"),
    OUT_WATER_YIELD(2, "出水水量月报"),
    IN_WATER_QUALITY(3, "进水水质月报"),
    PAC(4, "PAC月报"),
    PAM(5, "PAM月报"),
    LAB(6, "实验室和出水水质月报"),
    USER(7, "人员统计分析");

    private Integer code;

    private String value;

    MonthTotalTypeEnum(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans every constant without stopping early, but the codes are distinct, so at most one
     * matches. For example, 6 yields the LAB label, while null or an unknown code such as 8 leaves
     * the result null.
     */
    public static String getValueByCode(Integer code) {
        String name = null;
        for (MonthTotalTypeEnum monthTotalTypeEnum : MonthTotalTypeEnum.values()) {
            if (monthTotalTypeEnum.getCode().equals(code)) {
                name = monthTotalTypeEnum.getValue();
            }
        }
        return name;
    }

}
