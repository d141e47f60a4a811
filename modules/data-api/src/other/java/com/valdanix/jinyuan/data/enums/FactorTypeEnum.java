/*
 * Describes measured water factors, each with an integer code, a label and a show name. One lookup
 * goes from code to label and another from show name back to code; each scans values() until the
 * first match.
 */
package com.valdanix.jinyuan.data.enums;

public enum FactorTypeEnum {
    MD(1, "密度","密度"),// 密度
    LS(2, "流量","流量"),//流量
    YW(3, "液位","液位"),//液位
    WD(4, "温度","温度"),//温度
    PH(5, "PH","ph"),//PH
    SS(6, "SS","ss"),//SS
    ZD(7, "浊度","浊度"),//浊度
    ;

    private Integer code;
    private String value;
    /**
     * For PH and SS the show name is lowercase while value keeps the capitals; the other constants
     * use the same text in both fields.
     */
    private String showName;

    public String getShowName() {
        return showName;
    }

    FactorTypeEnum(Integer code, String value, String showName) {
        this.code = code;
        this.value = value;
        this.showName = showName;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns value rather than showName, so code 6 gives "SS"; null or an unmatched code gives
     * null.
     */
    public static String  getNameByType(Integer type) {
        String stateName = null;
        FactorTypeEnum[] factorEnums = FactorTypeEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            FactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getCode().equals(type)) {
                stateName = factorEnum.getValue();
                break;
            }
        }

        return stateName;
    }

    /**
     * Show names match case-sensitively: "ph" returns 5, but "PH" returns null because PH's show
     * name is lowercase.
     */
    public static Integer getTypeByShowName(String name) {
        Integer state = null;
        FactorTypeEnum[] factorEnums = FactorTypeEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            FactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getShowName().equals(name)) {
                state = factorEnum.getCode();
                break;
            }
        }

        return state;
    }
}
