package com.valdanix.jinyuan.warning.enums;

/**
 * An enum that carries a numeric code and a message.
 */
public interface IEnum {

    /**
     * Code is a boxed Integer, so compare it with equals, not ==.
     */
    Integer getCode();

    String getMessage();
}
