/*
 * Catalogues unified error codes with user-facing Chinese messages and implements IEnum so callers
 * read them through getCode and getMessage. Seventeen of the nineteen codes fall between 2000 and
 * 2019, with no constants for 2011 to 2013. The two flight record errors use 20001 and 20002.
 */
package com.valdanix.jinyuan.patrol.enums;

public enum UnifiedExceptionEnum implements IEnum {
    /**
     * 数据不可为空
     */
    NOT_EMPTY(2000, "不可为空！"),
    /**
     * 未获取到用户信息
     */
    USER_EMPTY(2001,"未获取到用户信息！"),
    /**
     * 未获取到部门信息
     */
    ORG_EMPTY(2002,"未获取到部门信息！"),
    /**
     * 数据不存在
     */
    DATA_EMPTY(2003,"数据不存在！"),
    /**
     * 租户当前用户 租户ID未传递！
     */
    TENANT_EMPTY(2004,"租户ID不可为空！"),
    /**
     *  页码数据错误
     */
    DATA_ERROR_PAGE_NUMBER(2005,"页码数据错误"),
    /**
     *  每页条数数据错误
     */
    DATA_ERROR_PAGE_SIZE(2006,"每页条数数据错误"),
    /**
     * 导入异常
     */
    IMPORT_ERROR(2007,"导入异常"),
    /**
     * 调用失败
     */
    CALL_FAILED(2008,"调用失败，未获取到返回信息！"),
    /**
     * 流程已结束
     */
    PRO_END(2009,"该流程已结束！"),
    /**
     * 获取编码失败
     */
    GET_CODE_FAIL(2010,"获取编码失败"),
    /**
     * 数据异常
     */
    DATA_ERROR(2014,"数据异常！"),
    /**
     * 未查询到流程信息
     */
    INSTANCE_INFO_NULL(2015,"未查询到流程信息！"),
    /**
     * 未查询到采购关联耗材
     */
    PURCHASE_DETAIL_EMPTY(2016,"未查询到采购关联耗材！"),
    /**
     * 未查询到入库关联耗材
     */
    IN_STORE_DETAIL_EMPTY(2017,"未查询到入库关联耗材！"),

    /**
     * Code 2018 reports a withdrawn task, and code 2019 rejects binding a work object that is
     * already linked to another version of the same form.
     */
    TASK_HAS_REVOCATION(2018,"该任务已经被撤回！"),
    FORM_REPEATED(2019,"该作业对象已关联该表单的其他版本，不可重复绑定"),

    /**
     * 飞行开始时间不能晚于飞行结束时间！
     */
    FLIGHT_RECORD_START_AFTER_END(20001,"飞行开始时间不能晚于飞行结束时间！"),

    /**
     * 飞行记录不存在！
     */
    FLIGHT_RECORD_NOT_EXIST(20002,"飞行记录不存在！");
    ;
    /**
     * Nothing checks that codes are unique, so a new constant must take an unused number, or two
     * errors can no longer be told apart by code.
     */
    private Integer code;
    private String message;

    UnifiedExceptionEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
