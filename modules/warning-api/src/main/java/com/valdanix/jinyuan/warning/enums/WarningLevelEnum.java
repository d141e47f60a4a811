package com.valdanix.jinyuan.warning.enums;

/**
 * @desc :  报警级别枚举类
 */
public enum WarningLevelEnum {
    EARLY_WARN(1, "预警"),
    WARN(2, "警告"),
    DANGEROUS(3, "危险"),
    ONE(4, "I级"),
    TWO(5, "II级");

    private Integer type;
    private String name;

    private WarningLevelEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns the name of the first constant whose type equals the argument, so 5 yields the II
     * level name; an unmatched or null type yields null.
     */
    public static String getNameByType(Integer type) {
        String name = null;
        WarningLevelEnum[] factorEnums = WarningLevelEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningLevelEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                name = factorEnum.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Matches by exact equality with the stored name; null or an unlisted name returns null.
     */
    public static Integer getTypeByName(String name) {
        Integer type = null;
        WarningLevelEnum[] factorEnums = WarningLevelEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningLevelEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                type = factorEnum.getType();
                break;
            }
        }
        return type;
    }
}
