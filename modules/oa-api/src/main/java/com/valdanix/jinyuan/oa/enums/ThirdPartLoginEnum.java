/*
 * Lists the third-party login types; AN_K is the only constant.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 第三方登录类型
 */
public enum ThirdPartLoginEnum {
    AN_K
}
