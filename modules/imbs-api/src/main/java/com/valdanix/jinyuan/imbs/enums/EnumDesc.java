package com.valdanix.jinyuan.imbs.enums;

/**
 * 枚举描述接口
 */
public interface EnumDesc {
    /**
     * 枚举描述
     * @return 枚举描述
     */
    String getDesc();
}
