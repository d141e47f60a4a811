/*
 * Contract for enums that pair an integer code with a message text.
 */
package com.valdanix.jinyuan.consumable.enums;

/**
 * @Classname IEnum
 */
public interface IEnum {

    Integer getCode();

    String getMessage();
}
