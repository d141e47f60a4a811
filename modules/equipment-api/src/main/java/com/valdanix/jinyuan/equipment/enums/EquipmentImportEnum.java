/*
 * Describes the columns of an equipment import sheet. Each constant gives the Chinese column
 * title, the target field name, whether the column is required, and a sample value. getMap turns
 * the constants into a title-to-field map, used to match sheet headers to fields.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;

import lombok.Getter;

@Getter
public enum EquipmentImportEnum implements IBaseEnum {
    /**
     * Declaration order sets the column order that values() and getMap produce.
     */
    CODE("设备编号", "code", true,"YB-001"),
    IOT_NAME("是否物联", "iotName", true,"是"),
    NAME("设备名称", "name", true,"进水泵"),
    TYPE_NAME("设备类型", "typeName", true,"泵类设备"),
    DEVICE_CODE("物联编码", "deviceCode", false,"abc"),
    MINING_AREA_NAME("所属矿区", "miningAreaName", true,"示例矿区"),
    PRODUCTION_LINE_NAME("所属水站", "productionLineName", true,"矿井水处理站"),
    LOCATION_NAME("所属工艺单元", "locationName", false,"矿井水-预沉调节池"),
    CLASSIFY_NAME("设备小类", "classifyName", false,"其他"),
    SPECIFICATION("设备型号", "model", false,"PR421"),
    TAG_NUMBER("设备位号", "tagNumber", false,"P101"),
    FUNCTION_PARAM("性能参数", "functionParam", false,"50m"),
    MAJOR_MATERIAL("主要材质", "majorMaterial", false,"不锈钢"),
    SUPPLIER_NAME("设备提供商", "supplierName", false,"abc"),
    MANUFACTURER("生产厂家", "manufacturer", false,"厂家A"),
    MANUFACTURING_NO("出厂编号", "manufacturingNo", false,"不锈钢"),
    MANUFACTURE_DATE("出厂日期", "manufactureDate", false,"2020-10-12"),
    ACTIVATION_DATE("启用时间", "activationDate", false,"2020-10-12"),
    PURPOSE("设备用途", "purpose", false,"生产"),
    REMARK("备注", "remark", false,"1"),
    ;

    private final String title;
    private final String field;
    private final Boolean required;
    private final String simpleValue;

    EquipmentImportEnum(String title, String field, Boolean required,String simpleValue) {
        this.title = title;
        this.field = field;
        this.required = required;
        this.simpleValue = simpleValue;
    }

    /**
     * LinkedHashMap keeps declaration order. Because titles are the keys, two constants with the
     * same title would leave only the later field.
     */
    public static LinkedHashMap<String, String> getMap() {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (EquipmentImportEnum value : EquipmentImportEnum.values()) {
            map.put(value.getTitle(), value.getField());
        }
        return map;
    }

    /**
     * Returns null for every constant, and getKey returns 0. The data is read through the Lombok
     * getters for title, field, required and simpleValue.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public int getKey() {
        return 0;
    }
}
