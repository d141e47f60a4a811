/*
 * Contract for enums that expose a numeric code and a readable message.
 */
package com.valdanix.jinyuan.imms.enums;

public interface IEnum {
    Integer getCode();

    String getMessage();
}
