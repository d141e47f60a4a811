/*
 * Error codes with user-facing messages, exposed through IEnum. The 2000 range covers general
 * data, user and process errors, and the 87000 range covers query time windows.
 */
package com.valdanix.jinyuan.imbs.enums;

public enum UnifiedExceptionEnum implements IEnum {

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
	DATA_NO_PERMISSION(2011,"暂无数据权限"),
	/**
	 * Codes are not contiguous, since 2012 and 2013 are absent, so look constants up by code value
	 * rather than by ordinal.
	 */
	DATA_ERROR(2014,"数据异常！"),
	INSTANCE_INFO_NULL(2015,"未查询到流程信息！"),

	START_END_TIME_RANGE_LARGE(87000,"开始结束时间范围不能超过5天！"),
	START_TIME_AFTER_END_TIME(87001,"开始时间不能在结束时间之后！"),

	;
	private Integer code;

	private String message;

	private UnifiedExceptionEnum(Integer code, String message) {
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
	}}
