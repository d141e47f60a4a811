/*
 * Enumerates error codes with user-facing messages and exposes them through IEnum, so callers can
 * read a code and message without depending on this type. Codes are unique across constants: the
 * 2000 range holds common failures, 22000 consumable stock and return errors, and 23000
 * third-party flow errors.
 */
package com.valdanix.jinyuan.flow.enums;

public enum UnifiedExceptionEnum implements IEnum {
    /**
     * 异常码
     */
    NOT_EMPTY(2000, "不可为空！"),
    USER_EMPTY(2001, "未获取到用户信息！"),
    ORG_EMPTY(2002, "未获取到部门信息！"),
    DATA_EMPTY(2003, "数据不存在！"),
    TENANT_EMPTY(2004, "租户ID不可为空！"),
    DATA_ERROR_PAGE_NUMBER(2005, "页码数据错误"),
    DATA_ERROR_PAGE_SIZE(2006, "每页条数数据错误"),
    IMPORT_ERROR(2007, "导入异常"),
    CALL_FAILED(2008, "调用失败，未获取到返回信息！"),
    PRO_END(2009, "该流程已结束！"),
    GET_CODE_FAIL(2010, "获取编码失败"),
    DATA_ERROR(2014, "数据异常！"),
    INSTANCE_INFO_NULL(2015,"未查询到流程信息！"),
    PURCHASE_DETAIL_EMPTY(2016,"未查询到采购关联耗材！"),
    IN_STORE_DETAIL_EMPTY(2017,"未查询到入库关联耗材！"),
    FLOW_NOT_EXIST(2018,"该流程不存在！"),
    OVER_TIME_NOT_REVOKE(2019,"该流程创建时间截止当前已超过30天，不可撤单！"),

    /**
     * 具体业务异常码
     */
    //通用
    CONSUMABLE_DEPOSITORY_EMPTY(22001, "耗材仓库不存在！"),
    CONSUMABLE_EMPTY(22002, "耗材不存在！"),
    CONSUMABLE_TYPE_EMPTY(22003, "耗材分类不存在！"),
    CONSUMABLE_DEPOSITORY_CONFIG_EMPTY(22004, "耗材仓储量配置不存在！"),

    //耗材回库
    OUT_STORE_REVOKE_FAIL(22005, "出库物资详情更新失败！"),
    STATUS_NOT_REVOKE(22006, "只有已结束且审批通过的流程才可撤单！"),
    UPD_RESOURCE_FAIL(22007, "在途数量小于回库数量，更新物资资源库数量失败！"),

    //第三方
    FLOW_RUN_OVER(23001,"已有他人已完成"),
    FLOW_RUN_NOT_EXIST(23002,"流程节点不存在")
    ;

    /**
     * These are not final, but they are set only in the constructor, so each constant's code and
     * message stay fixed.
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
