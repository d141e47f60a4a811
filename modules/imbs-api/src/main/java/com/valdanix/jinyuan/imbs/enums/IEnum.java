package com.valdanix.jinyuan.imbs.enums;

/**
 * 枚举类接口
 *
 */
public interface IEnum {

    /**
     * 获取CODE
     *
     * @return code
     */
    Integer getCode();

    /**
     * 获取描述
     *
     * @return message
     */
    String getMessage();


}
