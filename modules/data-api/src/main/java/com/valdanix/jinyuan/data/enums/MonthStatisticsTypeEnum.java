/*
 * Lists the report periods from daily to yearly plus a custom period, each with an integer code
 * and a label, and maps a code to its label.
 */
package com.valdanix.jinyuan.data.enums;

public enum MonthStatisticsTypeEnum {
    DAY(1, "日报表"),
    WEEK(2, "周报表"),
    MONTH(3, "月报表"),
    QUARTER(4, "季报表"),
    YEAR(5, "年报表"),
    CUSTOMIZE(6, "自定义报表");

    private Integer code;
    private String value;

    MonthStatisticsTypeEnum(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    public static String getValueByCode(Integer code) {
        String name = null;
        for (MonthStatisticsTypeEnum value : MonthStatisticsTypeEnum.values()) {
            // The loop checks all six constants without breaking, and an unknown or null code
            // leaves name null.
            if (value.getCode().equals(code)) {
                name = value.getValue();
            }
        }
        return name;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

}
