/*
 * Lists six comparison operators, each with a code string equal to its constant name and a Chinese
 * display label; there is no lookup method.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * 比较运算符枚举
 */
public enum OperateEnum {
    is("is", "等于"),
    gt("gt", "大于"),
    lt("lt", "小于"),
    gte("gte", "大于等于"),
    lte("lte", "小于等于"),
    ne("ne", "不等于");
    private String code;
    private String value;


    OperateEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }


    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

}
