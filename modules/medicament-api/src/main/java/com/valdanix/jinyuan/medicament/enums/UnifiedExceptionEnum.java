/*
 * Catalogue of business error codes with their Chinese messages, exposed through IEnum so that
 * code and message are read the same way. Codes 2000 to 2022 cover general checks such as empty
 * input, paging, import and process revocation; codes from 23001 onwards concern depositories,
 * medicaments, purchases, stock-in and returns. No lookup by code exists here, so callers
 * reference the constants directly.
 */
package com.valdanix.jinyuan.medicament.enums;

public enum UnifiedExceptionEnum implements IEnum{

    NOT_EMPTY(2000,"不可为空！"),
    /**
     * 用户为空
     */
    USER_EMPTY(2001,"未获取到用户信息！"),
    /**
     * 部门信息为空
     */
    ORG_EMPTY(2002,"未获取到部门信息！"),
    /**
     * 数据不存在
     */
    DATA_EMPTY(2003,"数据不存在！"),
    /**
     * 租户为空
     */
    TENANT_EMPTY(2004,"租户ID不可为空！"),

    /**
     * 页码异常
     */
    DATA_ERROR_PAGE_NUMBER(2005,"页码数据错误"),

    DATA_ERROR_PAGE_SIZE(2006,"每页条数数据错误"),

    /**
     * 导入异常
     */
    IMPORT_ERROR(2007,"导入异常"),

    DATA_ERROR(2014,"数据异常！"),

    GET_CODE_FAIL(2013,"获取编码失败"),

    CALL_FAILED(2008,"调用失败，未获取到返回信息！"),

    PRO_END(2009,"该流程已结束！"),

    STATUS_NOT_REVOKE(2010,"只有审批通过已结束的流程才可撤单！"),

    OVER_TIME_NOT_REVOKE(2011,"该流程创建时间截止当前已超过30天，不可撤单！"),

    REVOKE_RELATE_INSTORE_PROCESS(2012,"请先撤销相应的入库流程！"),

    QUANTITY_CHANGE(2022,"采购明细中已入库数量发生变动，请刷新页面重新操作！"),

    MEDICAMENT_DEPOSITORY_EMPTY(23001,"药剂仓库不存在！"),

    MEDICAMENT_EMPTY(23002,"药剂不存在！"),

    INSTANCE_INFO_NULL(23003,"未查询到流程信息！"),

    MEDICAMENT_DEPOSITORY_CONFIG_EMPTY(23004,"药剂仓储量配置不存在！"),

    PURCHASE_EMPTY(23005,"未查询到采购关联药剂！"),

    IN_STORE_DETAIL_EMPTY(24000,"未查询到入库关联药剂！"),

    PURCHASE_DETAIL_EMPTY(25000,"未查询到耗材关联药剂！"),

    OUT_STICK_NUM_ERROR(25001,"输入数量超过出库数量！"),

    EXIST_RELATE_RETURN(25002," 请先撤销关联的回库单！"),

    RETURN_NUM_ERROR(25003," 归还数量不可大于在途数量！"),;


    /**
     * Each code appears once, but the list is not in numeric order (2014 precedes 2013), so check
     * a new code against every existing one, not just the last.
     */
    private Integer code;
    private String message;
    UnifiedExceptionEnum(Integer code,String message){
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
