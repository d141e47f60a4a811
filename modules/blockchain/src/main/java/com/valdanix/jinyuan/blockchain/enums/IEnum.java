package com.valdanix.jinyuan.blockchain.enums;

/**
 * 通用枚举顶层规范
 */
public interface IEnum {
    /**
     * 获取code
     * @return
     */
    Integer getCode();

    /**
     * 获取描述/说明/信息
     * @return
     */
    String getMessage();
}
