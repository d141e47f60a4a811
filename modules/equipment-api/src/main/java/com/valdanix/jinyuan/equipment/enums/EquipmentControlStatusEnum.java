/*
 * Lists six equipment control states with unique Integer codes 0 to 5 and display names, and
 * converts between code and name. Each lookup walks values() in declaration order, returns the
 * first match, and returns null for null or unknown input.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

public enum EquipmentControlStatusEnum {

    STOP(0, "停止"),
    RUN(1, "开启"),
    FAULT(2, "故障"),
    OFFLINE(3, "离线"),
    /**
     * Codes 4 and 5 carry the in-progress forms of STOP's and RUN's display names; RUNNING here is
     * 5, whereas EquipmentStatusEnum.RUNNING is 1.
     */
    STOPPING(4, "停止中"),
    RUNNING(5, "开启中");

    private Integer type;

    private String name;

    EquipmentControlStatusEnum(Integer type, String name) {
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
     * Returns all six names in declaration order, matching ascending code order 0 to 5.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        EquipmentControlStatusEnum[] enums = EquipmentControlStatusEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Integer.equals makes a null code return null; passing 2 returns FAULT's name.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        EquipmentControlStatusEnum[] factorEnums = EquipmentControlStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentControlStatusEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Exact string equality against the display name; an unmatched name returns null rather than
     * throwing.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        EquipmentControlStatusEnum[] factorEnums = EquipmentControlStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentControlStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
