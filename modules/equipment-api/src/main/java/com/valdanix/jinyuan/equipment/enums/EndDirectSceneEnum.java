/*
 * Names the two scenes for terminal instructions, each with a unique Integer code and display
 * name, and offers lookups by code and by name. Unlike the sibling enums it has no list-all
 * method, and both lookups return null on no match.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * @Description 末端指令场景
 */
public enum EndDirectSceneEnum {

    OFFLINE(1, "离线"),

    /**
     * The five-minute wait appears only in this display text; nothing in this enum measures or
     * enforces it.
     */
    DIRECT_EXCEPTION(2, "指令5分钟未收到反馈结果");

    private Integer type;

    private String name;

    EndDirectSceneEnum(Integer type, String name) {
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
     * Scans both constants in order; a null code or any code other than 1 or 2 yields null.
     */
    public static String getNameByType(Integer type) {
        String result = null;
        EndDirectSceneEnum[] factorEnums = EndDirectSceneEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EndDirectSceneEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Exact string comparison against the display name; a null name matches nothing and returns
     * null.
     */
    public static Integer getTypeByName(String name) {
        Integer result = null;
        EndDirectSceneEnum[] factorEnums = EndDirectSceneEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EndDirectSceneEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

}
