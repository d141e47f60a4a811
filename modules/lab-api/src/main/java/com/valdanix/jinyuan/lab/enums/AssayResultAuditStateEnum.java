/*
 * Maps each audit state to an integer code and a display name read through getType and getName;
 * the codes are 1, 2 and 4, so code 3 has no constant here.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 * 化验结果审核状态: 1.待审核 2.已归档 3.不通过; 审核记录另记"审核通过"
 */
public enum AssayResultAuditStateEnum {

    UNAUDITED(1, "待审核"),

    ARCHIVED(2, "已归档"),

    AUDIT(4, "审核通过");

    private final Integer type;

    private final String name;

    AssayResultAuditStateEnum(Integer type, String name) {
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
