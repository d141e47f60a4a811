/*
 * Catalogue of business error codes with their user-facing messages, exposed through IEnum. Codes
 * 2000 to 2023 cover general input, workflow and lookup failures, and codes from 22001 cover
 * consumable, warehouse and stock-configuration lookups. Every code in the list is distinct.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
* @Description:通用异常枚举
*/
public enum  UnifiedExceptionEnum implements IEnum{

    NOT_EMPTY(2000,"不可为空！"),
    USER_EMPTY(2001,"未获取到用户信息！"),
    ORG_EMPTY(2002,"未获取到部门信息！"),
    DATA_EMPTY(2003,"数据不存在！"),
    TENANT_EMPTY(2004,"租户ID不可为空！"),
    DATA_ERROR_PAGE_NUMBER(2005,"页码数据错误"),
    DATA_ERROR_PAGE_SIZE(2006,"每页条数数据错误"),
    IMPORT_ERROR(2007,"导入异常"),
    CALL_FAILED(2008,"调用失败，未获取到返回信息！"),
    PRO_END(2009,"该流程已结束！"),
    GET_CODE_FAIL(2010,"获取编码失败"),

    /**
     * Numbering resumes at 2014, leaving 2011 to 2013 unassigned.
     */
    DATA_ERROR(2014,"数据异常！"),
    INSTANCE_INFO_NULL(2015,"未查询到流程信息！"),
    PURCHASE_DETAIL_EMPTY(2016,"未查询到采购关联耗材！"),
    IN_STORE_DETAIL_EMPTY(2017,"未查询到入库关联耗材！"),
    STATUS_NOT_REVOKE(2018,"只有审批通过已结束的流程才可撤单！"),
    /**
     * The 30-day limit in this message matches Constants.REVOKR_DAY_SPAN.
     */
    OVER_TIME_NOT_REVOKE(2019, "该流程创建时间截止当前已超过30天，不可撤单！"),
    REVOKE_RELATE_INSTORE_PROCESS(2020, "请先撤销相应的入库流程！"),
    PURCHASE_EMPTY(2021,"未查询到采购关联耗材！"),
    QUANTITY_CHANGE(2022,"采购明细中已入库数量发生变动，请刷新页面重新操作！"),
    OUTSTORE_MATERIAL_EMPTY(2023,"未查询到出库单中的物资！"),


    CONSUMABLE_DEPOSITORY_EMPTY(22001,"耗材仓库不存在！"),
    CONSUMABLE_EMPTY(22002,"耗材不存在！"),
    CONSUMABLE_TYPE_EMPTY(22003,"耗材分类不存在！"),
    CONSUMABLE_DEPOSITORY_CONFIG_EMPTY(22004,"耗材仓储量配置不存在！"),
    OUT_STICK_NUM_ERROR(22005,"输入数量超过出库数量！");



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
