/*
 * Defines the ten dashboard panel types, numbered 1 to 10, each with a Chinese display name, and
 * translates between a type and its name in both directions. Both lookups walk values() in
 * declaration order, stop at the first match and return null when nothing matches.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * <p>Description: 面板类型</p>
 *
 */
public enum PanelTypeEnum {


    INFLOW_LOAD_RATE(1, "进水负荷率"),
    WATER_QUALITY_RATE(2, "出水水质达标率"),
    NORMAL_RUNNING_RATE(3, "正常运行率"),
    INSTRUMENT_WARN_RATE(4, "仪表报警率"),
    WAF(5, "污泥含水率"),
    PAC_CONSUMPTION(6, "PAC吨水药耗"),
    PAM_CONSUMPTION(7, "PAM吨水药耗"),
    PATROL_TASK(8, "巡检任务完成率"),
    MAINTENANCE_TASK(9, "维养任务完成率"),
    SS_REMOVAL_RATE(10, "进出水SS去除率"),

    ;
    /**
     * 类型
     */
    private Integer type;

    /**
     * 名称
     */
    private String name;

    PanelTypeEnum(Integer type, String name) {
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
     * 根据类型获取名称
     *
     * @param type
     * @return
     */
    public static String getNameByType(Integer type) {
        String result = null;
        PanelTypeEnum[] factorEnums = values();

        // Stops at the first matching type; for example, 6 returns the PAC consumption name. A
        // null argument matches nothing because Integer.equals(null) is false, so the result stays
        // null.
        for (int i = 0; i < factorEnums.length; i++) {
            PanelTypeEnum factorEnum = factorEnums[i];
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
    public static Integer getTypeByName(String name) {
        Integer result = null;
        PanelTypeEnum[] factorEnums = values();

        // Name matching is exact and case-sensitive through String.equals, so a name with extra
        // spaces or different text returns null.
        for (int i = 0; i < factorEnums.length; i++) {
            PanelTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}
