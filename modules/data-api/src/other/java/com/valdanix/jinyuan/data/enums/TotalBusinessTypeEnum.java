package com.valdanix.jinyuan.data.enums;

public enum TotalBusinessTypeEnum {
    WATER_YIELD_TOTAL(1, "水量统计"),
    IN_FLUENT_LOADS_RATE(2, "进水负荷率统计"),
    DOSAGE_TOTAL(3, "加药量统计"),
    WATERY_SLUDGE_RATE(4, "污泥含水率"),
    INSTRUMENT_DATA(5, "仪表数据统计"),
    WATER_QUALITY_RATE(6, "水质达标率统计"),
    CUMULATIVE_FLOW_TOTAL(7, "累计流量统计"),

    /**
     * Codes 8 to 12 follow the sequence.
     */
    INSTRUMENT_DATA_REPORT(8, "仪表日月报表数据"),

    PRODUCE_REPORT_TOTAL(9, "生产报表统计"),

    COMPREHENSIVE_REPORT_TOTAL(10, "综合报表统计"),

    REACH_RATE_TOTAL(11, "达标率统计分析"),

    MONTH_TOTAL(12, "月度报表统计"),
    USER_TOTAL_ANALYSIS(13, "人员统计分析"),
    COMPREHENSIVE_REPORT_TOTAL_LAB(14, "综合报表统计-实验室相关数据"),
    MONTH_TOTAL_LAB(15, "月度报表统计-实验室相关数据"),
    MEDICAMENT_TOTAL(16, "药剂统计分析"),
    /**
     * Each constant has its own code, so the code identifies one of them.
     */
    MEDICAMENT_IN_OUT_TOTAL(19, "药剂出入库分析"),
    MEDICAMENT_COST(17, "药剂成本分析"),
    ;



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
     * Breaks at the first match; codes are unique, so each code resolves to its own label.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        TotalBusinessTypeEnum[] factorEnums = TotalBusinessTypeEnum.values();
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
