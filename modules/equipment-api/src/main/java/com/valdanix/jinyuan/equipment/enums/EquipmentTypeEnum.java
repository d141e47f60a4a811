/*
 * Classifies equipment into five types with unique Integer codes 1 to 5 and display names.
 * Provides a name list that leaves some types out, and lookups in both directions that return null
 * when nothing matches. The lookups still cover all five constants, including the ones left out of
 * the list.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设备类型
 */
public enum EquipmentTypeEnum {

    /**
     * 每个枚举的值：1：泵类设备 2：非生产设备 3：其他机械设备 4：仪表设备 5:安康设备
     */
    PUMP(1, "泵类设备"),

    NO_PRODUCT(2, "非生产设备"),

    OTHER(3, "其他机械设备"),

    INSTRUMENT(4, "仪表设备"),

    /**
     * AK and INSTRUMENT remain valid for both lookups even though getEquipmentTypeName drops them.
     */
    AK(5,"安康设备");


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
     * Filters by identity, so the result has three names in declaration order: PUMP's,
     * NO_PRODUCT's and OTHER's. A new constant is included unless it is added to this skip check.
     */
    public static String[] getEquipmentTypeName() {
        List<String> nameList = new ArrayList<>();
        EquipmentTypeEnum[] enums = EquipmentTypeEnum.values();
        for (int i = 0; i < enums.length; i++) {
            //除仪表设备 安康设备
            if(enums[i].equals(EquipmentTypeEnum.INSTRUMENT) || enums[i].equals(EquipmentTypeEnum.AK)){
                continue;
            }
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Scans all five constants; passing 4 or 5 still resolves, while null or 6 returns null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        EquipmentTypeEnum[] factorEnums = EquipmentTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentTypeEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Exact string equality; INSTRUMENT's name returns 4 even though that name is absent from
     * getEquipmentTypeName.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        EquipmentTypeEnum[] factorEnums = EquipmentTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
