/*
 * Enumerates the statistics business types, each pairing an integer code with a Chinese label, and
 * looks up a label by its code. Codes run from 1 to 19 with no gaps or repeats.
 * MEDICAMENT_IN_OUT_TOTAL (19) is declared before codes 17 and 18, so the order of values() and
 * ordinal() differs from code order.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 统计业务类型
 */
public enum TotalBusinessTypeEnum {
    /**
     * 1.水量统计
     */
    WATER_YIELD_TOTAL(1, "水量统计"),

    /**
     * 2.进水负荷率统计
     */
    IN_FLUENT_LOADS_RATE(2, "进水负荷率统计"),

    /**
     * 3.加药量统计
     */
    DOSAGE_TOTAL(3, "加药量统计"),

    /**
     * 4.污泥含水率
     */
    WATERY_SLUDGE_RATE(4, "污泥含水率"),

    /**
     * 5.仪表数据统计
     */
    INSTRUMENT_DATA(5, "仪表数据统计"),

    /**
     * 6.水质达标率统计
     */
    WATER_QUALITY_RATE(6, "水质达标率统计"),

    /**
     * 7.累计流量统计
     */
    CUMULATIVE_FLOW_TOTAL(7, "累计流量统计"),

    /**
     * 8.仪表日月报表数据
     */
    INSTRUMENT_DATA_REPORT(8, "仪表日月报表数据"),

    /**
     * 9.生产报表统计
     */
    PRODUCE_REPORT_TOTAL(9, "生产报表统计"),

    /**
     * 10.综合报表统计
     */
    COMPREHENSIVE_REPORT_TOTAL(10, "综合报表统计"),

    /**
     * 11.达标率统计分析
     */
    REACH_RATE_TOTAL(11, "达标率统计分析"),

    /**
     * 12.月度报表统计
     */
    MONTH_TOTAL(12, "月度报表统计"),

    /**
     * 13.人员统计分析
     */
    USER_TOTAL_ANALYSIS(13, "人员统计分析"),


    /**
     * 14.综合报表统计-实验室相关数据
     */
    COMPREHENSIVE_REPORT_TOTAL_LAB(14, "综合报表统计-实验室相关数据"),


    /**
     * 15.月度报表统计-实验室相关数据
     */
    MONTH_TOTAL_LAB(15, "月度报表统计-实验室相关数据"),



    /**
     * 16.药剂统计分析
     */
    MEDICAMENT_TOTAL(16, "药剂统计分析"),


    /**
     * 19.药剂出入库分析
     */
    MEDICAMENT_IN_OUT_TOTAL(19, "药剂出入库分析"),


    /**
     *  17.药剂成本分析
     */
    MEDICAMENT_COST(17, "药剂成本分析"),

    /**
     * 18.仪表日统计数据(求和和平均)
     */
    INSTRUMENT_DATA_SUM_AVG(18, "仪表日统计数据(求和和平均)");

    /**
     * Business code for the constant; compare this value rather than ordinal(), which follows
     * declaration order and shifts whenever a constant is inserted.
     */
    private Integer code;

    private String value;

    TotalBusinessTypeEnum(Integer code, String value) {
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
     * 根据类型获取名称
     *
     * @param type
     * @return
     */
    public static String getNameByType(Integer type) {
        String result = null;
        TotalBusinessTypeEnum[] factorEnums = values();
        // Linear scan that stops at the first matching code, so an unknown code such as 20, or
        // null, yields null. Because the lookup goes by code and not by position, the
        // out-of-sequence declaration does not affect results.
        for (int i = 0; i < factorEnums.length; i++) {
            TotalBusinessTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getCode().equals(type)) {
                result = factorEnum.getValue();
                break;
            }
        }
        return result;
    }
}
