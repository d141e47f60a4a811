/*
 * Maps medicament codes 1 and 2 to display values and lists all codes, looping over values() in
 * declaration order in both cases.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

public enum MedicamentTypeEnum {
    PAM(1, "PAM"),
    PAC(2, "PAC"),
    ;

    private Integer code;
    private String value;

    MedicamentTypeEnum(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    public Integer getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the integer code and returns the display value; code 2 gives "PAC", and null or an
     * unknown code gives null.
     */
    public static String  getNameByType(Integer type) {
        String stateName = null;
        MedicamentTypeEnum[] factorEnums = MedicamentTypeEnum.values();
        for (int i = 0 ; i < factorEnums.length; i++) {
            MedicamentTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getCode().equals(type)) {
                stateName = factorEnum.getValue();
                break;
            }
        }

        return stateName;
    }

    /**
     * Builds a new list of every code in declaration order, which is [1, 2] for the two constants.
     */
    public static List<Integer> getAllType() {
        List<Integer> types = new ArrayList<>();
        MedicamentTypeEnum[] factorEnums = MedicamentTypeEnum.values();
        for (MedicamentTypeEnum factorEnum: factorEnums) {
            types.add(factorEnum.getCode());
        }
        return types;
    }
}
