/*
 * Adds dropdown validation to an import template: one column of the first sheet is limited to an
 * explicit option list for rows FIRST_ROW to LAST_ROW, and an error box appears on invalid input.
 */
package com.valdanix.jinyuan.lab.util;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * 导入模板的下拉列表
 */
public final class ExcelPoiUtil {

    /** 模板中标题行与表头行之后的数据行 */
    private static final int FIRST_ROW = 2;

    /**
     * Row indices are zero-based, so the dropdown covers rows 2 to 1000 inclusive, which is 999
     * data rows; rows below that get no list.
     */
    private static final int LAST_ROW = 1000;

    private ExcelPoiUtil() {
    }

    /**
     * 将第一个sheet中该列的数据行限定为给出的选项; 没有选项时不加下拉
     */
    public static void createXssfSelected(Workbook workbook, String[] options, int column) {
        if (options == null || options.length == 0) {
            return;
        }
        Sheet sheet = workbook.getSheetAt(0);
        DataValidationHelper helper = sheet.getDataValidationHelper();
        // The explicit-list constraint embeds the options in the validation itself, and the range
        // spans a single column, from column to column.
        DataValidation validation = helper.createValidation(helper.createExplicitListConstraint(options),
                new CellRangeAddressList(FIRST_ROW, LAST_ROW, column, column));
        validation.setShowErrorBox(true);
        sheet.addValidationData(validation);
    }
}
