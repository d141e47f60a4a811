/*
 * Fixed prompt texts for API replies, read through getValue: generic success, saved, deleted and
 * invalid parameter.
 */
package com.valdanix.jinyuan.schedule.enums;

/**
 * 接口返回提示
 */
public enum RtnInfoEnum {
    SUCCESS("操作成功"),
    SAVE_OR_UPDATE_SUCCESS("保存成功"),
    DELETE_SUCCESS("删除成功"),
    ILLEGALITY_PARAMETER("参数不合法");

    private final String value;

    RtnInfoEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
