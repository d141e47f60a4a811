/*
 * A contract for enums that expose an Integer code and a message string.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 编码与提示信息枚举
 */
public interface IEnum {
    Integer getCode();

    String getMessage();
}
