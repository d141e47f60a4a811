/*
 * Bean that easypoi maps to and from Excel rows: each @Excel name is the header, orderNum the
 * column position and width the column width.
 */
package com.valdanix.jinyuan.oa.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;

import lombok.Data;

/**
 * One row of the address book import template and export (red headers are required).
 */
@Data
public class PublicAddressBookTemplateVO {

    @Excel(name = "姓名", orderNum = "0", width = 20)
    private String name;

    @Excel(name = "性别", orderNum = "1", width = 10)
    private String sex;

    /**
     * age is the only Integer column; birthday is kept as text, not parsed into a date.
     */
    @Excel(name = "年龄", orderNum = "2", width = 10)
    private Integer age;

    @Excel(name = "出生日期", orderNum = "3", width = 20)
    private String birthday;

    @Excel(name = "职位", orderNum = "4", width = 20)
    private String position;

    @Excel(name = "手机号", orderNum = "5", width = 20)
    private String phone;

    @Excel(name = "所属目录", orderNum = "6", width = 40)
    private String catalogName;

    @Excel(name = "工种", orderNum = "7", width = 20)
    private String workType;
}
