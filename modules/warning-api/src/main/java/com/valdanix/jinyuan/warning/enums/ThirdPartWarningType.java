package com.valdanix.jinyuan.warning.enums;

/**
 * Third-party systems whose warnings are synced.
 */
public enum ThirdPartWarningType {
    /**
     * AI is 1 and AK is 2; the codes are boxed, so compare them with equals.
     */
    AI(1, "AI报警"),
    AK(2, "设备安康报警");

    private final Integer type;
    private final String name;

    ThirdPartWarningType(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
