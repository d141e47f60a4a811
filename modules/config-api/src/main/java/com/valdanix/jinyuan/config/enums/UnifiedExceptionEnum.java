/*
 * Business error codes with user-facing messages; these belong to the config module and are
 * separate from the blockchain module's enum of the same name.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 业务异常码
 */
public enum UnifiedExceptionEnum {

    USER_EMPTY(2001, "未获取到用户信息！"),
    TENANT_EMPTY(2004, "租户ID不可为空！");

    private final Integer code;
    private final String message;

    UnifiedExceptionEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
