/*
 * Error codes and texts for business failures of the message service; UnifiedException takes both
 * from one of these constants, and the three codes differ.
 */
package com.valdanix.jinyuan.message.enums;

/**
 * 异常信息
 */
public enum UnifiedExceptionEnum {

    USER_EMPTY(2001, "未获取到用户信息！"),
    TENANT_EMPTY(2004, "租户ID不可为空！"),
    END_TIME_NOT_NULL(2016, "加载更多时创建时间不能为空！");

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
