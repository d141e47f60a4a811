package com.valdanix.jinyuan.warning.enums;

/**
 * Monitor objects of a push setting, stored as a prefix plus id (d = equipment, s = instrument) or all.
 */
public enum MonitorObjectTypeEnum {
    /**
     * all covers every monitor object rather than one id.
     */
    ALL("all", "全部"),
    EQUIPMENT("d", "设备"),
    INSTRUMENT("s", "仪表");

    private final String type;
    private final String name;

    MonitorObjectTypeEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up by prefix, for example "d" gives 设备; a null or unknown prefix gives null.
     */
    public static String getNameByType(String type) {
        for (MonitorObjectTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e.name;
            }
        }
        return null;
    }
}
