/*
 * Row model for an EasyExcel sheet. Three fields map to columns with the given header titles,
 * @ExcelIgnore keeps the fourth out of the sheet, and Lombok generates the accessors, equals and
 * hashCode.
 */
package com.valdanix.jinyuan.blockchain.controller;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class DemoData {
    @ExcelProperty(value = "字符串标题")
    private String string;

    @ExcelProperty(value = "日期标题")
    private String date;

    @ExcelProperty(value = "数字标题")
    private Double doubleData;

    /**
     * 忽略这个字段
     */
    @ExcelIgnore
    private String ignore;
}
