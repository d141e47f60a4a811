/*
 * Contract for enums that expose an int key and a string value.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 键值枚举
 */
public interface IBaseEnum {

    String getValue();

    int getKey();
}
