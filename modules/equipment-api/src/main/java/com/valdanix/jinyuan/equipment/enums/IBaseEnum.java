/*
 * A contract for enums that expose an int key and a String value.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 键值枚举
 */
public interface IBaseEnum {

    String getValue();

    int getKey();
}
