/*
 * Two outcomes of a statistics run, each pairing an Integer type code (1 success, 0 failure) with
 * a display name.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 统计执行结果
 */
public enum ExecuteResultEnum {

    SUCCESS(1, "成功"),
    FAIL(0, "失败");

    private final Integer type;

    private final String name;

    ExecuteResultEnum(Integer type, String name) {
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
