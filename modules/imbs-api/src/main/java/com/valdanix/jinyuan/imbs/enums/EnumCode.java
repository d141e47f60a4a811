package com.valdanix.jinyuan.imbs.enums;

/**
 * 枚举编码接口
 * @param <T>
 */
public interface EnumCode<T> {
    /**
     * 枚举编码
     * @return 枚举编码
     */
    T getCode();
}
