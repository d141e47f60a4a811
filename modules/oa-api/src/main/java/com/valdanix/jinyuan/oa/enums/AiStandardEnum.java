/*
 * Lists the two AI judgment standards: by time with code 1 and by proportion with code 2. Each
 * constant holds a final Integer code and its label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * AI判定标准
 */
public enum AiStandardEnum {
    TIME(1, "按时间"),
    SCALE(2, "按比例");

    private final Integer type;
    private final String name;

    AiStandardEnum(Integer type, String name) {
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
