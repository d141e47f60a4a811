/*
 * Links each placeholder of a push message template to the field of the pushed warning that fills
 * it. A template is read by finding placeholders such as "{报警时间}", turning each into a field name
 * with getCodeByVariableParam ("dataTime" in that case), and reading that field from the warning.
 * getByCode goes the other way, from a field name to its constant.
 */
package com.valdanix.jinyuan.warning.enums;

/**
 * Variables a push message template may hold: the code is the field of the pushed warning that
 * fills it, the variable param is the placeholder written in the template.
 */
public enum MesVariableEnum {
    EQUIP_NAME("name", "设备名称", "{设备名称}"),
    WARN_TYPE("sourceName", "报警类型", "{报警类型}"),
    WARN_LEVEL("warningLevelName", "报警等级", "{报警等级}"),
    WARN_LOCATION("location", "报警位置", "{报警位置}"),
    WARN_TIME("dataTime", "报警时间", "{报警时间}"),
    WARN_VALUE("warningValueWithUnit", "报警数值", "{报警数值}"),
    WARN_LEVEL_THRESHOLD("warningLevelNameWithThreshold", "报警等级阈值", "{报警等级阈值}"),
    AI_SCENE("sceneTypeName", "AI场景", "{AI场景}"),
    AI_WARNING_LEVEL("aiWarningLevel", "AI报警等级", "{AI报警等级}"),
    /**
     * Uses the same code as WARN_LEVEL, so getByCode("warningLevelName") always returns
     * WARN_LEVEL, the earlier constant, and never this one.
     */
    EXCEPTION_LEVEL("warningLevelName", "异常等级", "{异常等级}"),
    CYCLE_NUM("cycleNum", "执行周期", "{执行周期}"),
    TASK_NAME("taskName", "任务名称", "{任务名称}");

    private final String code;
    private final String name;
    private final String variableParam;

    MesVariableEnum(String code, String name, String variableParam) {
        this.code = code;
        this.name = name;
        this.variableParam = variableParam;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getVariableParam() {
        return variableParam;
    }

    /**
     * Returns the first constant in declaration order whose code matches; null or an unknown code
     * gives null.
     */
    public static MesVariableEnum getByCode(String code) {
        for (MesVariableEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches the whole placeholder with its braces, so "设备名称" without braces gives null, and
     * "{设备名称}" gives "name".
     */
    public static String getCodeByVariableParam(String variableParam) {
        for (MesVariableEnum e : values()) {
            if (e.variableParam.equals(variableParam)) {
                return e.code;
            }
        }
        return null;
    }
}
