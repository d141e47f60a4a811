/*
 * Codes nine statistics business types, 1 to 9, each with a Chinese description stored in value,
 * and maps a code back to that description.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 统计业务类型枚举
 */
public enum TotalBusinessTypeEnum {
    WATER_YIELD_TOTAL(1,"水量统计"),
    IN_FLUENT_LOADS_RATE(2,"进水负荷率统计"),
    DOSAGE_TOTAL(3,"加药量统计"),
    WATERY_SLUDGE_RATE(4,"污泥含水率"),
    INSTRUMENT_DATA(5,"仪表数据统计"),
    WATER_QUALITY_RATE(6,"水质达标率统计"),
    CUMULATIVE_FLOW_TOTAL(7,"累计流量统计"),
    INSTRUMENT_DATA_REPORT(8,"仪表日月报表数据"),
    PRODUCE_REPORT_TOTAL(9,"生产报表统计");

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
     * Only code-to-description is offered; the scan compares getCode with equals and returns the
     * first matching value, e.g. 7 gives "累计流量统计", or null when the code is unknown or null.
     */
    public static String getNameByType(Integer type){
        String result = null;
        TotalBusinessTypeEnum[] factorEnums = values();
        for(int i=0; i<factorEnums.length; i++){
            TotalBusinessTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getCode().equals(type)){
                result = factorEnum.getValue();
                break;
            }
        }
        return result;
    }

}
