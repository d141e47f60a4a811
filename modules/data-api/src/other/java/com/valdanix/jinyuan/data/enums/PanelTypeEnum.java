/*
 * Enumerates the panel indicators, each with an integer type and a display name, and provides
 * lookups in both directions between the two. Both lookups scan values() in declaration order,
 * break at the first match and return null when nothing matches.
 */
package com.valdanix.jinyuan.data.enums;

public enum PanelTypeEnum {

    INFLOW_LOAD_RATE(1, "进水负荷率"),
    WATER_QUALITY_RATE(2, "出水水质达标率"),
    NORMAL_RUNNING_RATE(3, "正常运行率"),
    INSTRUMENT_WARN_RATE(4, "监测达标率"),
    WAF(5, "污泥含水率"),
    PAC_CONSUMPTION(6, "PAC吨水药耗"),
    PAM_CONSUMPTION(7, "PAM吨水药耗"),
    PATROL_TASK(8, "巡检任务完成率"),
    MAINTENANCE_TASK(9, "维养任务完成率"),
    SS_REMOVAL_RATE(10, "进出水SS去除率");
    private Integer type;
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

    public static String getNameByType(Integer type) {
        String result = null;
        PanelTypeEnum[] factorEnums = PanelTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            PanelTypeEnum factorEnum = factorEnums[i];
            // Types run from 1 to 10 with no gaps, and getType() is never null, so a null type
            // matches nothing and returns null.
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    public static Integer getTypeByName(String name) {
        Integer result = null;
        PanelTypeEnum[] factorEnums = PanelTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            PanelTypeEnum factorEnum = factorEnums[i];
            // Name matching is exact, so getTypeByName("污泥含水率") returns 5 and any other spelling
            // returns null.
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
