/*
 * Enumerates the measured factor types, each with an integer code, a label and a display name, and
 * maps codes to labels and display names to codes. Both lookups scan values() in declaration
 * order, stop at the first match and return null when nothing matches.
 */
package com.valdanix.jinyuan.data.enums;

public enum FactorTypeEnum {

    MD(1, "密度","密度"),
    LS(2, "流量","流量"),
    YW(3, "液位","液位"),
    WD(4, "温度","温度"),
    PH(5, "PH","ph"),
    SS(6, "SS","ss"),
    ZD(7, "浊度","浊度"),
    /**
     * Code 8 is unassigned, so getNameByType(8) returns null.
     */
    DDL(9,"电导率","电导率"),
    AD(10,"氨氮","氨氮"),
    COD(11,"COD","COD"),
    RJY(12,"溶解氧","溶解氧");

    private Integer code;
    private String value;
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

    public static String getNameByType(Integer type) {
        String result = null;
        FactorTypeEnum[] factorEnums = FactorTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            FactorTypeEnum factorEnum = factorEnums[i];
            // Calling equals on the constant's own code means a null type does not throw.
            if (factorEnum.getCode().equals(type)) {
                result = factorEnum.getValue();
                break;
            }
        }
        return result;
    }

    public static Integer getTypeByShowName(String name) {
        Integer result = null;
        FactorTypeEnum[] factorEnums = FactorTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            FactorTypeEnum factorEnum = factorEnums[i];
            // Matching is exact and case-sensitive: getTypeByShowName("ph") returns 5, but "PH"
            // returns null.
            if (factorEnum.getShowName().equals(name)) {
                result = factorEnum.getCode();
                break;
            }
        }
        return result;
    }

}
