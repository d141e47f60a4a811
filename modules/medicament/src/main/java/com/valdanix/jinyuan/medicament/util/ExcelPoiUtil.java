package com.valdanix.jinyuan.medicament.util;

import java.util.List;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Drop-down lists for the columns of import templates.
 */
public final class ExcelPoiUtil {

    /**
     * The last data row is zero-based, so validation covers rows 1 to 1000 and leaves header row 0
     * free.
     */
    private static final int LAST_ROW = 1000;

    private ExcelPoiUtil() {
    }

    public static void createXssfSelected(Workbook workbook, List<String> options, int column) {
        createXssfSelected(workbook, options.toArray(new String[0]), column);
    }

    /**
     * Restricts the data rows of the column on the first sheet to the options; no options, no list.
     */
    public static void createXssfSelected(Workbook workbook, String[] options, int column) {
        if (options == null || options.length == 0) {
            return;
        }
        // Only the first sheet gets the list, whatever the workbook holds.
        Sheet sheet = workbook.getSheetAt(0);
        DataValidationHelper helper = sheet.getDataValidationHelper();
        // Only one column is covered; for example, column 2 spans spreadsheet cells C2 to C1001.
        DataValidation validation = helper.createValidation(helper.createExplicitListConstraint(options),
                new CellRangeAddressList(1, LAST_ROW, column, column));
        // With the error box shown, typing a value that is not in the list is rejected rather than
        // only warned about.
        validation.setShowErrorBox(true);
        sheet.addValidationData(validation);
    }
}
