/*
 * Defines error codes and their user-facing messages under the IEnum contract, exposing each
 * through getCode and getMessage.
 */
package com.valdanix.jinyuan.data.enums;

public enum UnifiedExceptionEnum implements IEnum {

    NOT_EMPTY(2000, "不可为空！"),
    USER_EMPTY(2001, "未获取到用户信息！"),
    ORG_EMPTY(2002, "未获取到部门信息！"),
    DATA_EMPTY(2003, "数据不存在！"),
    TENANT_EMPTY(2004, "租户ID不可为空！"),
    DATA_ERROR_PAGE_NUMBER(2005, "页码数据错误"),
    DATA_ERROR_PAGE_SIZE(2006, "每页条数数据错误"),
    IMPORT_ERROR(2007, "导入异常"),
    /**
     * Codes are not in numeric order here, since 2014, 2010, 2008 and 2009 follow 2007, so find
     * entries by code value and not by position.
     */
    DATA_ERROR(2014, "数据异常！"),
    GET_CODE_FAIL(2010, "获取编码失败"),
    CALL_FAILED(2008, "调用失败，未获取到返回信息！"),
    PROCESS_UNIT_EXIST(2009,"工艺单元已存在！"),
    ;

    private Integer code;
    private String message;

    UnifiedExceptionEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
