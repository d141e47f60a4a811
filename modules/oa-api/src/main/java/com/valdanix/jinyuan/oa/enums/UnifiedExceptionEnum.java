/*
 * Defines business error codes with their messages, grouped by range: 2xxx for general errors,
 * 3xxx for AI configuration, 4xxx for dynamic posts, 5xxx for folders, and 6xxx for the address
 * book and communication types. Each constant keeps a final Integer code and a message. toString
 * returns the message, so a constant can be joined straight into text.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 业务异常码
 */
public enum UnifiedExceptionEnum {

    /**
     * General errors run from 2001 to 2018 and cover missing user, tenant, token or organization
     * data, permissions, duplicate names, paging values and imports.
     */
    USER_EMPTY(2001, "未获取到用户信息！"),
    DATA_EMPTY(2002, "数据不存在！"),
    DATA_ERROR(2003, "数据错误！"),
    TENANT_EMPTY(2004, "租户ID不可为空！"),
    TOKEN_EMPTY(2005, "token不可为空！"),
    CREATOR_ID_EMPTY(2006, "创建人ID不可为空！"),
    ORG_EMPTY(2007, "未获取到组织信息！"),
    NOT_EMPTY(2008, "不能为空！"),
    NOT_PERMIT(2009, "无操作权限！"),
    NAME_REPEAT(2010, "名称重复！"),
    NAME_HAD_EXIST(2011, "名称已存在！"),
    PHONE_ERROR(2012, "手机号格式错误！"),
    IMPORT_ERROR(2013, "导入失败！"),
    DATA_ERROR_PAGE_NUMBER(2014, "页码错误！"),
    DATA_ERROR_PAGE_SIZE(2015, "每页条数错误！"),
    GET_CODE_FAIL(2016, "获取编码失败！"),
    LIKE_FAIL(2017, "点赞失败！"),
    DING_USER_EMPTY(2018, "未获取到钉钉用户信息！"),
    /**
     * AI configuration errors run from 3001 to 3006 and include the checks for missing counts,
     * standards and times.
     */
    AI_CONFIG_EXISTED(3001, "该AI配置已存在！"),
    AI_CONFIG_NOT_EXIST(3002, "AI配置不存在！"),
    AI_NUMBER_NOT_NULL(3003, "次数不能为空！"),
    AI_STANDARD_NOT_NULL(3004, "标准不能为空！"),
    AI_TIME_NOT_NULL(3005, "时间不能为空！"),
    END_TIME_NOT_NULL(3006, "结束时间不能为空！"),
    /**
     * Dynamic post errors run from 4001 to 4004. The last two report a like state that conflicts
     * with the request: not yet liked, or already liked.
     */
    DYNAMIC_CONDITION_EMPTY(4001, "动态不存在！"),
    DYNAMIC_CONDITION_COMMENT_EMPTY(4002, "评论不存在！"),
    DYNAMIC_CONDITION_LIKE_EMPTY(4003, "尚未点赞！"),
    DYNAMIC_CONDITION_LIKE_NOT_EMPTY(4004, "已点赞！"),
    /**
     * Folder errors are 5001, for a duplicate name, and 5002, for a folder that still has
     * contents.
     */
    FOLDER_NAME_REPEAT(5001, "文件夹名称重复！"),
    FOLDER_NOT_EMPTY(5002, "文件夹不为空！"),
    /**
     * Address book errors are split into blocks: 6001 to 6005 for entries, 6101 to 6108 for
     * catalogs and 6201 for communication types.
     */
    PUBLIC_ADDRESS_BOOK_NOT_EXIST(6001, "通讯录不存在！"),
    PRIVARE_ADDRESS_BOOK_NOT_EXIST(6002, "个人通讯录不存在！"),
    PUBLIC_ADDRESS_BOOK_UPDATE_ERROR(6003, "通讯录修改失败！"),
    PUBLIC_ADDRESS_BOOK_OPERATION_ERROR(6004, "通讯录操作失败！"),
    PUBLIC_ADDRESS_BOOK_BIND_CATALOG_NOT_PERMIT(6005, "该目录不允许绑定人员！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT(6101, "通讯录目录不存在！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_NAME_EXIST(6102, "通讯录目录名称已存在！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_CREATE_ERROR(6103, "通讯录目录新增失败！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_CREATE_NOT_PERMIT(6104, "该目录下不允许新增目录！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_UPDATE_NOT_PERMIT(6105, "该目录不允许修改！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_DELETE_NOT_PERMIT(6106, "该目录不允许删除！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_EXIST_DATA(6107, "目录下存在数据，不可删除！"),
    PUBLIC_ADDRESS_BOOK_CATALOG_PARENT_ID_ERROR(6108, "上级目录错误！"),
    PUBLIC_COMMUNICATION_TYPE_NOT_EXIST(6201, "通讯类型不存在！");

    /**
     * There is no lookup from code to constant here, so callers read the code and message from the
     * constant they already hold.
     */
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

    /**
     * The message, so that a text joined with a constant reads e.g. "新闻类型不能为空！".
     */
    @Override
    public String toString() {
        return message;
    }
}
