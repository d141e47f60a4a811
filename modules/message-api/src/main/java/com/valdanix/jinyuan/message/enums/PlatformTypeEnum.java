/*
 * Push platforms that messages can go out through, keyed by a string code; JPUSH is the only one
 * defined.
 */
package com.valdanix.jinyuan.message.enums;

/**
 * 推送平台
 */
public enum PlatformTypeEnum {

    JPUSH("JPUSH", "极光推送");

    private final String type;
    private final String name;

    PlatformTypeEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
