/*
 * Builds an Excel workbook from annotated rows with EasyPOI, merges repeated values in chosen
 * columns of its first sheet, and streams it to the HTTP response as an attachment named after the
 * sheet.
 */
package com.valdanix.jinyuan.warning.helper;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.util.PoiMergeCellUtil;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes annotated rows as an Excel download.
 */
public final class ExcelHelper {

    /**
     * Offers static methods only, so no instances are made.
     */
    private ExcelHelper() {
    }

    /**
     * Exports the rows, then merges runs of equal cells in the given columns from startRow on.
     */
    public static void exportExcelByMerge(HttpServletResponse response, Class<?> clazz, List<?> data, ExportParams params,
                                          int startRow, Integer[] mergeColumns) throws IOException {
        try (Workbook workbook = ExcelExportUtil.exportExcel(params, clazz, data)) {
            // Only sheet 0 is merged; in each listed column, runs of equal neighbouring cells from
            // startRow down become one cell.
            PoiMergeCellUtil.mergeCells(workbook.getSheetAt(0), startRow, mergeColumns);
            // Encodes the sheet name as UTF-8 so non-ASCII names survive in the header; URLEncoder
            // turns spaces into "+".
            String fileName = URLEncoder.encode(params.getSheetName(), StandardCharsets.UTF_8) + ".xls";
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
            // The headers are set before any bytes are written. The stream and the workbook both
            // close on exit, even when writing throws.
            try (OutputStream out = response.getOutputStream()) {
                workbook.write(out);
            }
        }
    }
}
