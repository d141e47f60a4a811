/*
 * Contract for enums that expose a numeric code and a message text.
 */
package com.valdanix.jinyuan.lab.enums;

/**
 *  统一异常
 */
public interface IEnum {

	Integer getCode();

	String getMessage();
}
