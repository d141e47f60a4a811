/*
 * Contract for enums that expose an int key, a display value and a show flag.
 */
package com.valdanix.jinyuan.patrol.enums;

/**
 * 键值枚举
 */
public interface IBaseEnum {

    String getValue();

    int getKey();

    boolean isShow();
}
