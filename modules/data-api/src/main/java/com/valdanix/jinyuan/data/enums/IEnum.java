/*
 * Contract for enums that expose an integer code and a message string.
 */
package com.valdanix.jinyuan.data.enums;

public interface IEnum {
    Integer getCode();
    String getMessage();
}
