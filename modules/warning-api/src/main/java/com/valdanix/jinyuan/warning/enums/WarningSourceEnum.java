/*
 * Describes each alarm source with an integer type, a display name, an interval in minutes and a
 * list of message-variable codes taken from MesVariableEnum. Static helpers look up a source by
 * type and return its name, its interval, or its variables turned into BaseSelDTO id/name options.
 * getAllName lists the display names of all sources. Each lookup scans values() in declaration
 * order.
 */
package com.valdanix.jinyuan.warning.enums;

import com.valdanix.jinyuan.warning.dto.response.BaseSelDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @desc :  报警来源类型枚举类
 */
public enum WarningSourceEnum {
    /**
     * Arguments after the interval are variadic codes, so each source carries its own count of
     * variables: four here and seven for MONITOR_DATA.
     */
    EQUIPMENT(1, "设备报警", 5, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.WARN_LOCATION.getCode(), MesVariableEnum.WARN_TIME.getCode()),

    MONITOR_DATA(2, "监测数值报警", 10, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.WARN_LEVEL.getCode(), MesVariableEnum.WARN_LOCATION.getCode(),
            MesVariableEnum.WARN_TIME.getCode(), MesVariableEnum.WARN_VALUE.getCode(), MesVariableEnum.WARN_LEVEL_THRESHOLD.getCode()),
    OFFLINE(3, "离线报警", 5, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.WARN_LOCATION.getCode(), MesVariableEnum.WARN_TIME.getCode()),

    /**
     * BLOCK_CHAIN's interval is 0 rather than null, so getIntervalBySource(4) returns a number.
     */
    BLOCK_CHAIN(4, "区块链报警", 0, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.WARN_TIME.getCode()),

    AI(5, "AI报警", 1, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.AI_SCENE.getCode(), MesVariableEnum.WARN_TIME.getCode(), MesVariableEnum.AI_WARNING_LEVEL.getCode()),

    EQUIPMENT_AK(6, "设备安康报警", 5, MesVariableEnum.EQUIP_NAME.getCode(), MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.EXCEPTION_LEVEL.getCode(), MesVariableEnum.WARN_LOCATION.getCode(),
            MesVariableEnum.WARN_TIME.getCode(), MesVariableEnum.WARN_VALUE.getCode()),

    /**
     * These two sources pass null as the interval, so getIntervalBySource(7) and
     * getIntervalBySource(8) return null, the same result as an unknown type.
     */
    RUN_LOAD_RATE(7, "运行负荷报警", null, MesVariableEnum.WARN_LOCATION.getCode(),
            MesVariableEnum.WARN_TIME.getCode(), MesVariableEnum.WARN_TYPE.getCode()),

    EQUIPMENT_MAINTAIN(8, "设备养护报警", null, MesVariableEnum.WARN_TYPE.getCode(),
            MesVariableEnum.WARN_TIME.getCode(), MesVariableEnum.CYCLE_NUM.getCode(), MesVariableEnum.TASK_NAME.getCode());
    private Integer type;
    private String name;
    /**
     * Nullable, as RUN_LOAD_RATE and EQUIPMENT_MAINTAIN show.
     */
    private Integer intervalMinute;
    /**
     * Codes are resolved later through MesVariableEnum.getByCode, and their order here sets the
     * order of the options getVariablesByType returns.
     */
    private String[] mesVariables;

    private WarningSourceEnum(Integer type, String name, Integer intervalMinute, String... mesVariables) {
        this.type = type;
        this.name = name;
        this.intervalMinute = intervalMinute;
        this.mesVariables = mesVariables;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public Integer getIntervalMinute() {
        return intervalMinute;
    }

    public String[] getMesVariables() {
        return mesVariables;
    }

    /**
     * Collects one display name per constant in declaration order, giving an array of eight names.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        WarningSourceEnum[] warningSourceEnums = WarningSourceEnum.values();
        for (WarningSourceEnum warningSourceEnum : warningSourceEnums) {
            nameList.add(warningSourceEnum.name);
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    public static String getNameByType(Integer type) {
        String name = null;
        WarningSourceEnum[] factorEnums = WarningSourceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                name = factorEnum.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Returns the interval of the first source whose type matches. A null result means either that
     * no source matches or that the source was declared without an interval.
     */
    public static Integer getIntervalBySource(Integer type) {
        Integer interval = null;
        WarningSourceEnum[] factorEnums = WarningSourceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                interval = factorEnum.getIntervalMinute();
                break;
            }
        }
        return interval;
    }

    /**
     * Builds selection options from the codes of the source whose type matches. Each code that
     * MesVariableEnum.getByCode resolves becomes a DTO whose id is the variable's parameter and
     * whose name is its display name. Codes that resolve to null are skipped. The list is created
     * up front, so an unknown type gives an empty list, not null.
     */
    public static List<BaseSelDTO> getVariablesByType(Integer type) {
        List<BaseSelDTO> list = new ArrayList<>();
        WarningSourceEnum[] factorEnums = WarningSourceEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                String[] codes = factorEnum.getMesVariables();
                for (String code : codes) {
                    MesVariableEnum variableEnum = MesVariableEnum.getByCode(code);
                    if(Objects.nonNull(variableEnum)){
                        BaseSelDTO dto = new BaseSelDTO();
                        dto.setId(variableEnum.getVariableParam());
                        dto.setName(variableEnum.getName());
                        list.add(dto);
                    }
                }
            }
        }
        return list;
    }
}
