/*
 * Describes the columns of a medicine consumption import sheet, with one constant for each column.
 * Each constant holds a header title, the record field it fills, a required flag and a sample
 * value. getMap turns the constants into a title-to-field map in declaration order.
 */
package com.valdanix.jinyuan.config.enums;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;

import lombok.Getter;

@Getter
public enum MedicineConsumptionManagementImportEnum implements IBaseEnum {


    DATE_STR("日期","dateStr" , true,"2025/01/11  2025/01(注意日月)"),
    PRODUCTION_LINE_NAME("所属水站","productionLineName" , true,"生活水站"),
    MEDICINE_NAME("药剂名称","medicineName" , true,"PAC"),
    DAY_SHIFT_USAGE_AMOUNT("白班使用量(kg)","dayShiftUsageAmount" , true,"12.32"),
    NIGHT_SHIFT_USAGE_AMOUNT("夜班使用量(kg)","nightShiftUsageAmount" , true,"12.32");


    private final String title;
    private final String field;
    private final Boolean required;
    private final String simpleValue;


    MedicineConsumptionManagementImportEnum(String title, String field, Boolean required,String simpleValue ) {
        this.title = title;
        this.field = field;
        this.required = required;
        this.simpleValue = simpleValue;
    }

    public static LinkedHashMap<String,String> getMap(){
        // A LinkedHashMap keeps the declaration order, so DATE_STR comes first and
        // NIGHT_SHIFT_USAGE_AMOUNT comes last. A repeated title would overwrite the earlier entry.
        LinkedHashMap<String,String> map = Maps.newLinkedHashMap();
        for (MedicineConsumptionManagementImportEnum value : MedicineConsumptionManagementImportEnum.values()) {
            map.put(value.getTitle(),value.getField());
        }
        return map;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public int getKey() {
        return 0;
    }
}
