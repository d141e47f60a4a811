/*
 * Form source codes stored in CustomForm.formSrc. Only code 1 exists, and PullDownServiceImpl
 * lists it for type 2.
 */
package com.valdanix.jinyuan.schedule.enums;

/**
 * 表单来源
 */
public enum FormSrcEnum {
    BASIC(1, "基础表单");

    private final Integer key;

    private final String value;

    FormSrcEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
