/*
 * Error catalogue implementing IEnum, where each constant pairs a numeric code with a user-facing
 * message. General errors sit in the 2000 range and assay errors run from 21001 to 21005.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 *  统一异常
 */
public enum UnifiedExceptionEnum implements IEnum {

	NOT_EMPTY(2000, "不可为空！"),

	USER_EMPTY(2001, "未获取到用户信息！"),

	TENANT_EMPTY(2004, "租户ID不可为空！"),

	IMPORT_ERROR(2007, "导入异常"),

	NOT_PERMIT(2010, "暂无权限"),

	DATA_ERROR(2014, "数据异常！"),
	
	/**
	 * 化验指标不存在
	 */
	ASSAY_INDEX_EMPTY(21001,"化验指标不存在！"),

	/**
	 * 化验结果不存在
	 */
	ASSAY_RESULT_EMPTY(21002,"化验结果不存在！"),

	/**
	 * 上限要大于等于下限
	 */
	ASSAY_QUALIFIED_RANGE_ERROR(21003,"上限要大于等于下限！"),

	/**
	 * 化验指标类型已存在
	 */
	ASSAY_INDEX_TYPE_EXIST(21004,"化验指标类型已存在！"),

	/**
	 * 数据不存在
	 */
	DATA_NOT_EMPTY(21005,"数据不存在！");
	
	
	private Integer code;

	private String message;

	UnifiedExceptionEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * getCode and getMessage satisfy IEnum, so callers can handle any catalogue through that
	 * interface.
	 */
	@Override
	public Integer getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
