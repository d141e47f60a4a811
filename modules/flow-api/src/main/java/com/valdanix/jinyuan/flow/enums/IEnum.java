/*
 * Contract for enums that expose a numeric code and a message.
 */
package com.valdanix.jinyuan.flow.enums;

public interface IEnum {

    Integer getCode();

    String getMessage();
}
