/*
 * Lists the custom time-range options, from half an hour to the last thirty days. Each option is
 * keyed by a type string equal to its constant name and carries a Chinese label, and the enum
 * converts between type and label. Both lookups scan values() in order, stop at the first match
 * and return null otherwise.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * <p>Description: 自定义时间选项</p>
 *
 */
public enum TimeSectionEnum {

    HALF_HOUR("HALF_HOUR", "半小时"),
    HOUR("HOUR", "一小时"),
    DAY("DAY", "日"),
    SEVEN_DAYS("SEVEN_DAYS", "近七天"),
    THIRTY_DAYS("THIRTY_DAYS", "近三十天"),
    ;

    /**
     * 类型
     */
    private String type;

    /**
     * 名称
     */
    private String name;

    TimeSectionEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }

    /**
     * 根据类型获取名称
     *
     * @param type
     * @return
     */
    public static String getNameByType(String type) {
        String result = null;
        TimeSectionEnum[] factorEnums = values();
        // Matching uses String.equals and is case-sensitive, so DAY finds the day label, while
        // "day" or a null argument returns null.
        for (int i = 0; i < factorEnums.length; i++) {
            TimeSectionEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }


    /**
     * 根据名称获取类型
     *
     * @param name
     * @return
     */
    public static String getTypeByName(String name) {
        String result = null;
        TimeSectionEnum[] factorEnums = values();
        // Inverse of getNameByType: the label text must match exactly, and the seven-day label,
        // for instance, returns SEVEN_DAYS.
        for (int i = 0; i < factorEnums.length; i++) {
            TimeSectionEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
