/*
 * Selects what an export covers: all rows, the current page or the selected rows.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 导出类型
 */
public enum ExportTypeEnum {
    ALL,
    CURRENT_PAGE,
    SELECTED
}
