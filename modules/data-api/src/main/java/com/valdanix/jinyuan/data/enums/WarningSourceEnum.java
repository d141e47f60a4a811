/*
 * Lists the eight warning sources, numbered 1 to 8, each with a Chinese name. It returns the full
 * list of names and looks up in both directions between type and name. Every method iterates
 * values() in declaration order, and the lookups stop at the first match and return null when none
 * matches.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 报警来源</p>
 *
 */
public enum WarningSourceEnum {

    EQUIPMENT(1, "设备报警"),
    MONITOR_DATA(2, "监测数值报警"),
    OFFLINE(3, "离线报警"),
    BLOCK_CHAIN(4, "区块链报警"),
    AI(5, "AI报警"),
    EQUIPMENT_AK(6, "设备安康报警"),
    RUN_LOAD_RATE(7, "运行负荷报警"),
    EQUIPMENT_MAINTAIN(8, "设备养护报警"),
    ;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 名称
     */
    private String name;

    WarningSourceEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }


    public static List<String> getAllName() {
        // Returns a fresh list of all eight names in declaration order, beginning with the
        // equipment warning name; changing the list does not alter the enum.
        List<String> nameList = new ArrayList<>();
        WarningSourceEnum[] sourceEnums = values();
        for (WarningSourceEnum sourceEnum : sourceEnums) {
            nameList.add(sourceEnum.getName());
        }
        return nameList;
    }


    /**
     * 根据类型获取名称
     *
     * @param type
     * @return
     */
    public static String getNameByType(Integer type) {
        String result = null;
        WarningSourceEnum[] factorEnums = values();

        // For example, 5 returns the AI warning name, while null or a type outside 1 to 8 returns
        // null, because Integer.equals(null) is false.
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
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
        WarningSourceEnum[] factorEnums = values();

        // Uses an exact, case-sensitive name match and returns the type of the first constant
        // whose name equals the argument.
        for (int i = 0; i < factorEnums.length; i++) {
            WarningSourceEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
