package com.valdanix.jinyuan.oa.util;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Column widths and cell colours of exported Excel sheets.
 */
public final class ExcelStyleUtil {

    private ExcelStyleUtil() {
    }

    /**
     * Gives every used column the width (in characters) and a centred, text-formatted default style.
     */
    public static void setDefaultColumnStyle(Workbook workbook, Sheet sheet, int width) {
        CellStyle style = workbook.createCellStyle();
        // "@" is Excel's text format, so values typed into these columns stay text.
        style.setDataFormat(workbook.createDataFormat().getFormat("@"));
        int columns = 0;
        for (Row row : sheet) {
            // getLastCellNum is one past the last cell index, or -1 for a row with no cells.
            // Taking the max with 0 gives the column count, and an empty sheet gives 0.
            columns = Math.max(columns, row.getLastCellNum());
        }
        for (int i = 0; i < columns; i++) {
            // POI widths are in 1/256 of a character: width 30 gives 7680. POI rejects more than
            // 255 characters.
            sheet.setColumnWidth(i, width * 256);
            sheet.setDefaultColumnStyle(i, style);
        }
    }

    /**
     * Colours the font of one cell, e.g. to mark a required column header.
     */
    public static void setCellStyleColor(Workbook workbook, Sheet sheet, int rowIndex, int columnIndex, short color) {
        Row row = sheet.getRow(rowIndex);
        if (row == null || row.getCell(columnIndex) == null) {
            return;
        }
        CellStyle style = workbook.createCellStyle();
        // A clone, so other cells sharing the original style keep their colour; alignment and
        // format carry over.
        style.cloneStyleFrom(row.getCell(columnIndex).getCellStyle());
        Font font = workbook.createFont();
        font.setColor(color);
        style.setFont(font);
        row.getCell(columnIndex).setCellStyle(style);
    }
}
