/*
 * Maps equipment category codes 1 to 5 to display labels, looks them up in both directions, and
 * builds a label array. All three static methods iterate values() in declaration order; only the
 * array builder leaves a category out.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

public enum EquipmentTypeEnum {
    PUMP(1, "泵类设备"),//1 泵类设备
    NO_PRODUCT(2, "非生产设备"),//2 非生产设备
    OTHER(3, "其他机械设备"),//3 其他机械设备
    INSTRUMENT(4, "仪表设备"),//4 仪表设备
    AK(5, "安康设备");//5 安康设备

    private Integer type;
    private String name;

    EquipmentTypeEnum(Integer type, String name) {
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
     * 获取设备类型名称（不含仪表设备）
     */
    public static String[] getEquipmentTypeName() {

        // Collects labels in declaration order and skips INSTRUMENT, so the array holds four
        // labels: 泵类设备, 非生产设备, 其他机械设备 and 安康设备.
        List<String> nameList = new ArrayList<>();
        EquipmentTypeEnum[] stateEnums = EquipmentTypeEnum.values();
        for (int i = 0; i < stateEnums.length; i++) {
            //跳过仪表设备
            if (stateEnums[i].equals(INSTRUMENT)) {
                continue;
            }
            nameList.add(stateEnums[i].getName());
        }

        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Returns the label of the first constant whose code equals type; null or an unknown code such
     * as 6 gives null.
     */
    public static String  getNameByType(Integer type) {
        String stateName = null;
        EquipmentTypeEnum[] factorEnums = EquipmentTypeEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            EquipmentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getType().equals(type)) {
                stateName = factorEnum.getName();
                break;
            }
        }

        return stateName;
    }

    /**
     * Matches labels exactly, so 仪表设备 still resolves to 4 here even though getEquipmentTypeName
     * leaves it out.
     */
    public static Integer getTypeByName(String name) {
        Integer state = null;
        EquipmentTypeEnum[] factorEnums = EquipmentTypeEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            EquipmentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                state = factorEnum.getType();
                break;
            }
        }

        return state;
    }
}
