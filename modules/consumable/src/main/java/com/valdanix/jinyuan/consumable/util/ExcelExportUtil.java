package com.valdanix.jinyuan.consumable.util;

import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Builds a workbook of several sheets, each map giving its "title" (ExportParams), "entity" (row class) and "data".
 */
public final class ExcelExportUtil {

    private ExcelExportUtil() {
    }

    /**
     * Each map in the list becomes one sheet, in list order.
     */
    public static Workbook exportExcel(List<Map<String, Object>> list, ExcelType type) {
        // Fully qualified because easypoi's class has the same simple name as this one.
        return cn.afterturn.easypoi.excel.ExcelExportUtil.exportExcel(list, type);
    }
}
