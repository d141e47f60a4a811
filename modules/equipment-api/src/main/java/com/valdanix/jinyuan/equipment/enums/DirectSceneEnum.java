/*
 * Names five command scenes with codes 1 to 5: PLC automatic rules, manual control, automatic
 * control, dosing control and reset.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 指令场景
 */
public enum DirectSceneEnum {
    PLC(1, "PLC自动规则"),
    MANUAL_CONTROL(2, "手动控制"),
    AUTO_CONTROL(3, "自动控制"),
    DOSING(4, "加药控制"),
    RESET(5, "复位");

    private final Integer type;
    private final String name;

    DirectSceneEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans linearly with Integer.equals. getNameByType(5) gives the reset label, and 0, 6 or null
     * give null.
     */
    public static String getNameByType(Integer type) {
        for (DirectSceneEnum e : values()) {
            if (e.getType().equals(type)) {
                return e.getName();
            }
        }
        return null;
    }
}
