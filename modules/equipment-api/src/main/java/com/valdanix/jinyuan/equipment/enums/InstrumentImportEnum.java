/*
 * Describes the columns of an instrument import sheet as title, target field, required flag and
 * sample value. It builds a title-to-field map from them in declaration order.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;

import lombok.Getter;

@Getter
public enum InstrumentImportEnum implements IBaseEnum {
    CODE("仪表编号", "code", true,"YB-001"),
    NAME("仪表名称", "name", true,"矿井水进水SS分析仪"),
    TYPE_NAME("仪表类型", "typeName", true,"SS分析仪"),
    DEVICE_CODE("物联编码", "deviceCode", false,"abc"),
    INSTRUMENT_UNIT("仪表单位", "instrumentUnit", true,"mg/L"),
    MINING_AREA_NAME("所属矿区", "miningAreaName", true,"示例矿区"),
    PRODUCTION_LINE_NAME("所属生产线", "productionLineName", true,"矿井水处理站"),
    LOCATION_NAME("所属工艺单元", "locationName", false,"矿井水-预沉调节池"),
    SPECIFICATION("规格型号", "specification", false,"0~50"),
    TAG_NUMBER("仪表位号", "tagNumber", false,"F452A"),
    FUNCTION_PARAM("性能参数", "functionParam", false,"abc"),
    MANUFACTURER("生产厂家", "manufacturer", false,"厂家A"),
    PHONE("联系方式", "phone", false,"13112345678"),
    ACTIVATION_DATE("启用时间", "activationDate", false,"2020-01-01"),

    /**
     * The factor columns come after the instrument columns, so they come last in values() and
     * getMap.
     */
    FACTOR_NAME("因子名称", "factorName", true,"SS"),
    SHOW_ORDER_FIELD("展示排序", "showOrderField", false,"1"),
    ;

    private final String title;
    private final String field;
    private final Boolean required;
    private final String simpleValue;

    InstrumentImportEnum(String title, String field, Boolean required,String simpleValue) {
        this.title = title;
        this.field = field;
        this.required = required;
        this.simpleValue = simpleValue;
    }

    /**
     * Keys are the Chinese titles. A duplicate title would keep only the later field, since put
     * overwrites the earlier one.
     */
    public static LinkedHashMap<String, String> getMap() {
        LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
        for (InstrumentImportEnum value : InstrumentImportEnum.values()) {
            map.put(value.getTitle(), value.getField());
        }
        return map;
    }

    /**
     * Returns null for every constant, and getKey returns 0; the data is read through the Lombok
     * getters.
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
