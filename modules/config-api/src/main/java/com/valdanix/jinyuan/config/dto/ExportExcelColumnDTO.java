/*
 * Describes one column: header title, bound field, required flag and sample value.
 */
package com.valdanix.jinyuan.config.dto;

import lombok.Data;

/**
 * 导入导出列
 */
@Data
public class ExportExcelColumnDTO {

    private String title;

    private String field;

    private Boolean required;

    private String simpleValue;
}
