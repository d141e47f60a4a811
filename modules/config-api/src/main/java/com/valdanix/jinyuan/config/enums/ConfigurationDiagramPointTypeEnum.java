/*
 * Point type codes 1 to 4 with labels; compare codes through getCode, since GYDY in
 * ConfigurationDiagramEnum has a different code.
 */
package com.valdanix.jinyuan.config.enums;

/**
 * 组态图点位类型
 */
public enum ConfigurationDiagramPointTypeEnum {

    YB(1, "仪表"),
    SB(2, "设备"),
    SP(3, "视频"),
    GYDY(4, "工艺单元");

    private final Integer code;
    private final String name;

    ConfigurationDiagramPointTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
