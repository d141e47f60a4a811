/*
 * Defines the two dosing-notice states, each pairing a unique Integer code (0 or 1) with a display
 * name, and converts between code, name and the full list of names. Each lookup scans values() in
 * declaration order and stops at the first match, and it returns null instead of throwing when
 * nothing matches.
 */
package com.valdanix.jinyuan.equipment.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 加药通知状态
 */
public enum DosingNoticeStatusEnum {

    CLOSE(0, "关闭"),

    OPEN(1, "开启");

    /**
     * Codes are unique across the constants, so a lookup by code can match at most one of them.
     */
    private Integer type;

    private String name;

    DosingNoticeStatusEnum(Integer type, String name) {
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
     * Names come back in declaration order, so index 0 holds CLOSE's name and index 1 holds OPEN's
     * name.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        DosingNoticeStatusEnum[] enums = DosingNoticeStatusEnum.values();
        for (int i = 0; i < enums.length; i++) {
            nameList.add(enums[i].getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Uses Integer.equals, so a null argument never matches and yields null; passing 1 returns
     * OPEN's name, and passing 2 returns null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        DosingNoticeStatusEnum[] factorEnums = DosingNoticeStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingNoticeStatusEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Compares names by exact string equality; an unknown or null name returns null, and CLOSE's
     * name returns 0.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        DosingNoticeStatusEnum[] factorEnums = DosingNoticeStatusEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            DosingNoticeStatusEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
