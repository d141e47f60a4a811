/*
 * Defines three medicine entries, each pairing a lookup code with a display name; for the first
 * two entries the code and the name are the same string.
 */
package com.valdanix.jinyuan.config.enums;

public enum MedicineCodeEnum {

    PAC("pac", "pac"),

    PAM("pam", "pam"),

    /**
     * 次氯酸钠
     */
    NaClO("NaClO", "次氯酸钠");

    // 成员变量
    private final String code;

    private final String name;

    // 构造函数
    MedicineCodeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    // 获取代码
    public String getCode() {
        return code;
    }

    // 获取名称
    public String getName() {
        return name;
    }

}
