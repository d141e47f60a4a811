package com.valdanix.jinyuan.equipment.util;

import java.util.List;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Drop-down lists for the columns of import templates.
 */
public final class ExcelPoiUtil {

    /**
     * Validation covers zero-based rows 1 to 1000, so the first row stays unrestricted.
     */
    private static final int LAST_ROW = 1000;

    private ExcelPoiUtil() {
    }

    public static void createXssfSelected(Workbook workbook, List<String> options, int column) {
        // A null list throws here, before the array overload checks for null.
        createXssfSelected(workbook, options.toArray(new String[0]), column);
    }

    /**
     * Restricts the data rows of the column on the first sheet to the options; no options, no list.
     */
    public static void createXssfSelected(Workbook workbook, String[] options, int column) {
        if (options == null || options.length == 0) {
            return;
        }
        // Only the first sheet gets the list, whatever sheet the caller fills.
        Sheet sheet = workbook.getSheetAt(0);
        DataValidationHelper helper = sheet.getDataValidationHelper();
        DataValidation validation = helper.createValidation(helper.createExplicitListConstraint(options),
                new CellRangeAddressList(1, LAST_ROW, column, column));
        validation.setShowErrorBox(true);
        sheet.addValidationData(validation);
    }

    /**
     * Long drop-down lists: the options go into column A of a hidden sheet, and the cells of the
     * first sheet are validated against a name pointing at them, which avoids the 255 character
     * limit of an inline list.
     */
    public static void ExcelTo255(Workbook workbook, String hiddenSheetName, int hiddenSheetIndex, String[] options,
                                  int firstRow, int lastRow, int firstCol, int lastCol) {
        if (options == null || options.length == 0) {
            return;
        }
        Sheet hidden = workbook.getSheet(hiddenSheetName);
        if (hidden == null) {
            hidden = workbook.createSheet(hiddenSheetName);
        }
        for (int i = 0; i < options.length; i++) {
            hidden.createRow(i).createCell(0).setCellValue(options[i]);
        }
        Name name = workbook.createName();
        // The name is the sheet name itself, and the list constraint below refers to it by that
        // same text.
        name.setNameName(hiddenSheetName);
        // Example: three options give hiddenSheetName!$A$1:$A$3.
        name.setRefersToFormula(hiddenSheetName + "!$A$1:$A$" + options.length);
        Sheet sheet = workbook.getSheetAt(0);
        DataValidationHelper helper = sheet.getDataValidationHelper();
        DataValidation validation = helper.createValidation(helper.createFormulaListConstraint(hiddenSheetName),
                new CellRangeAddressList(firstRow, lastRow, firstCol, lastCol));
        sheet.addValidationData(validation);
        // The index is not looked up from hiddenSheetName, so it must match that sheet or another
        // sheet is hidden.
        workbook.setSheetHidden(hiddenSheetIndex, true);
    }
}
