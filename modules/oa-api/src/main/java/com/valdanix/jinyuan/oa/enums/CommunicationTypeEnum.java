/*
 * Lists the communication types as codes: 1 for a phone call, 2 for a text message and 3 for an
 * email. It can also check whether a code is one of them.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 交往类型
 */
public enum CommunicationTypeEnum {
    CALL(1, "电话"),
    MESSAGE(2, "短信"),
    EMAIL(3, "邮件");

    private final Integer type;
    private final String name;

    CommunicationTypeEnum(Integer type, String name) {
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
     * Returns true only when some constant's code equals the argument; null, and codes such as 0
     * or 4, return false.
     */
    public static boolean isContain(Integer type) {
        for (CommunicationTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
