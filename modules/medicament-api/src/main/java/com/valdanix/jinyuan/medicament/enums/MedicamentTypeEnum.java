/*
 * Lists the two medicament types, PAM and PAC, each with an integer code and a display name, and
 * converts between them. Lookups scan values() in declaration order and return null when nothing
 * matches, so callers must handle a missing type.
 */
package com.valdanix.jinyuan.medicament.enums;

import java.util.ArrayList;
import java.util.List;

public enum MedicamentTypeEnum {

    /**
     * PAM药剂
     */
    PAM(1,"PAM药剂"),
    /**
     * PAC药剂
     */
    PAC(2,"PAC药剂");

    private Integer type;
    private String name;
    MedicamentTypeEnum(Integer type,String name){
        this.type = type;
        this.name = name;
    }
    public String getName(){
        return name;
    }
    public Integer getType(){
        return type;
    }

    /**
     * Returns the display names in declaration order, here {"PAM药剂", "PAC药剂"}.
     */
    public static String[] getAllName() {
        List<String> nameList = new ArrayList<>();
        for (MedicamentTypeEnum factorEnum : MedicamentTypeEnum.values()) {
            nameList.add(factorEnum.getName());
        }
        return nameList.toArray(new String[nameList.size()]);
    }
    /**
     * Compares with Integer.equals, so getNameByType(2) gives "PAC药剂", while a null or unlisted
     * type gives null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        for (MedicamentTypeEnum factorEnum : MedicamentTypeEnum.values()) {
            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Reverse lookup with an exact string match; getTypeByName("PAM药剂") returns 1.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        for (MedicamentTypeEnum factorEnum : MedicamentTypeEnum.values()) {
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}
