/*
 * Lists the placeholders a stock-level configuration template may contain, each pairing a ${...}
 * token with its Chinese display label. toList exposes every pair as value/name maps, while
 * getName and getValue translate between token and label by linear search over the constants.
 */
package com.valdanix.jinyuan.consumable.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @Description:耗材仓储量配置模板占位符枚举
*/
public enum ConsumableDepositoryConfigTemplateEnum {
    /**仓库名称*/
    DEPOSITORY_NAME("${depositoryName}","仓库名称"),
    CONSUMABLE_NAME("${consumableName}","耗材名称"),
    MAX_VAL("${maxVal}","上限阀值"),
    MIN_VAL("${minVal}","下限阀值"),
    QUANTITY("${quantity}","库存数量");

    private String value;

    private String name;

    /**
     * Builds a fresh list in declaration order with one two-key map per constant, e.g.
     * {value=${maxVal}, name=上限阀值}.
     */
    public static List<Map<String, String>> toList() {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (ConsumableDepositoryConfigTemplateEnum value : ConsumableDepositoryConfigTemplateEnum.values()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("value",value.getValue());
            map.put("name",value.getName());
            mapList.add(map);
        }
        return mapList;
    }

    public static String getName(String value) {
        for (ConsumableDepositoryConfigTemplateEnum columnEnum : ConsumableDepositoryConfigTemplateEnum.values()) {
            // The comparison starts from the constant, so a null argument matches nothing and
            // yields null rather than throwing.
            if (columnEnum.getValue().equals(value)) {
                return columnEnum.getName();
            }
        }
        return null;
    }

    public static String getValue(String name) {
        for (ConsumableDepositoryConfigTemplateEnum columnEnum : ConsumableDepositoryConfigTemplateEnum.values()) {
            if (columnEnum.getName().equals(name)) {
                return columnEnum.getValue();
            }
        }
        return null;
    }

    ConsumableDepositoryConfigTemplateEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
