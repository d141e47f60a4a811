/*
 * Contract for enums that expose a numeric code and a message.
 */
package com.valdanix.jinyuan.patrol.enums;

public interface IEnum {
    Integer getCode();
    String getMessage();
}
