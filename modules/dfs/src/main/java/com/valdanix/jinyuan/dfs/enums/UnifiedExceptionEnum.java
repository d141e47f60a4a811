/*
 * Lists business error codes with their user-facing messages. UnifiedException copies the code and
 * message from the constant it is built with.
 */
package com.valdanix.jinyuan.dfs.enums;

/**
 * 异常信息
 */
public enum UnifiedExceptionEnum {

    USER_EMPTY(2001, "未获取到用户信息！"),
    DATA_EMPTY(2003, "数据不存在！"),
    TENANT_EMPTY(2004, "租户ID不可为空！"),
    SAVE_FILE_FAIL(2017, "保存文件记录失败！");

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
