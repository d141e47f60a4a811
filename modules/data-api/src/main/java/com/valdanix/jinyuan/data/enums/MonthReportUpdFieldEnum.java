/*
 * Enumerates the month-report values that can be modified, and pairs each with a numeric code, a
 * display label, a modification key and the table that holds the value. Codes 1 to 11 point at
 * serv_month_total_report, and codes 12 and 13 point at serv_user_total_analysis. The enum only
 * stores these four values and exposes them through getters; it offers no lookup by code.
 */
package com.valdanix.jinyuan.data.enums;

public enum MonthReportUpdFieldEnum {

    /**
     * 进水水量修改
     */
    IN_WATER_YIELD(1, "进水水量", "IN_WATER_YIELD_MODIFY", "serv_month_total_report"),

    /**
     * 出水量修改
     */
    OUT_WATER_YIELD(2, "出水水量", "OUT_WATER_YIELD_MODIFY", "serv_month_total_report"),

    /**
     * 进水水质修改
     */
    IN_WATER_QUALITY(3, "进水SS", "IN_WATER_QUALITY_MODIFY", "serv_month_total_report"),

    /**
     * PAC修改
     */
    PAC(4, "PAC月报", "PAC_AMOUNT_MODIFY", "serv_month_total_report"),

    /**
     * PAM修改
     */
    PAM(5, "PAM月报", "PAM_AMOUNT_MODIFY", "serv_month_total_report"),

    /**
     * 出水SS修改
     */
    OUT_SS(6, "出水SS", "OUT_WATER_QUALITY_MODIFY", "serv_month_total_report"),

    /**
     * 实验室SS修改
     */
    LAB_SS(7, "实验室SS", "LAB_SS_RESULT_MODIFY", "serv_month_total_report"),

    /**
     * 出水PH修改
     */
    OUT_PH(8, "出水PH", "OUT_WATER_PH_MODIFY", "serv_month_total_report"),

    /**
     * 实验室PH修改
     */
    LAB_PH(9, "实验室PH", "LAB_PH_RESULT_MODIFY", "serv_month_total_report"),

    /**
     * 出水浊度修改
     */
    OUT_ZD(10, "出水浊度", "OUT_WATER_ZD_MODIFY", "serv_month_total_report"),

    /**
     * 实验室浊度修改
     */
    LAB_ZD(11, "实验室浊度", "LAB_ZD_RESULT_MODIFY", "serv_month_total_report"),

    /**
     * 用户进水量修改
     */
    USER_WATER_YIELD(12, "用户进水量", "WATER_YIELD_MODIFY", "serv_user_total_analysis"),

    /**
     * 用户平均进水量修改
     */
    USER_AVG_WATER_YIELD(13, "用户平均进水量", "AVG_WATER_YIELD_MODIFY", "serv_user_total_analysis");


    /**
     * Numeric code, from 1 to 13 in declaration order, with each value used exactly once.
     */
    private Integer code;

    private String value;

    /**
     * Modification key string, which need not echo the constant name (OUT_SS carries
     * OUT_WATER_QUALITY_MODIFY), so read it through getField() rather than deriving it.
     */
    private String field;

    /**
     * Name of the table holding the value; only two distinct tables appear across the constants.
     */
    private String tableName;

    MonthReportUpdFieldEnum(Integer code, String value, String field, String tableName) {
        this.code = code;
        this.value = value;
        this.field = field;
        this.tableName = tableName;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getField() {
        return field;
    }

    public String getTableName() {
        return tableName;
    }
}
