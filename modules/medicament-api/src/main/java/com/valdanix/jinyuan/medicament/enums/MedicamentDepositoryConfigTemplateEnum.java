/*
 * Pairs the template placeholders, such as ${maxVal}, with the Chinese column headings of a
 * depository stock-level template. toList exposes every pair, while getName and getValue each find
 * one side from the other with a linear scan over values().
 */
package com.valdanix.jinyuan.medicament.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MedicamentDepositoryConfigTemplateEnum {
    /**
     * 行头
     */
    DEPOSITORY_NAME("${depositoryName}","仓库名称"),
    MEDICAMENT_NAME("${medicamentName}","药剂名称"),
    MAX_VAL("${maxVal}","上限阀值"),
    MIN_VAL("${minVal}","下限阀值"),
    QUANTITY("${quantity}","库存数量");

    /**
     * Builds a fresh HashMap per constant with the keys "value" and "name", in declaration order,
     * so the list holds five maps starting with the depository name.
     */
    public static List<Map<String,String>> toList() {
        List<Map<String,String>> mapList = new ArrayList<>();
        for (MedicamentDepositoryConfigTemplateEnum columnEnum : values()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("value", columnEnum.getValue());
            map.put("name", columnEnum.getName());
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Exact, case-sensitive match on the placeholder: getName("${maxVal}") returns "上限阀值", and a
     * null or unknown value returns null.
     */
    public static String getName(String value){
        for (MedicamentDepositoryConfigTemplateEnum columnEnum : values()) {
            if (columnEnum.getValue().equals(value)) {
                return columnEnum.getName();
            }
        }
        return null;
    }

    /**
     * Reverse of getName: matches the heading exactly and returns null for a null or unknown name.
     */
    public static String getValue(String name){
        for (MedicamentDepositoryConfigTemplateEnum columnEnum : values()) {
            if (columnEnum.getName().equals(name)) {
                return columnEnum.getValue();
            }
        }
        return null;
    }

    private String value;
    private String name;

    MedicamentDepositoryConfigTemplateEnum(String value,String name){
        this.value = value;
        this.name = name;
    }

    public String getName(){
        return name;
    }
    public String getValue(){
        return value;
    }

}
