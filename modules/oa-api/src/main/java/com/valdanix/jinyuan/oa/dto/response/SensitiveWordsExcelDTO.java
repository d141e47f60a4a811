package com.valdanix.jinyuan.oa.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import lombok.Data;

/**
 * One row of the sensitive word import template and export.
 */
@Data
public class SensitiveWordsExcelDTO {

    /**
     * Import binds a column by this header text, so the template header must read exactly this;
     * width 30 is in characters.
     */
    @Excel(name = "敏感词", width = 30)
    private String name;
}
