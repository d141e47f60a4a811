/*
 * Static helpers around EasyPOI that turn uploaded Excel sheets into annotated row objects and
 * stream annotated rows back to the client as an .xls attachment.
 */
package com.valdanix.jinyuan.medicament.helper;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads uploaded Excel sheets into annotated rows and writes annotated rows as an Excel download.
 */
public final class ExcelHelper {

    private ExcelHelper() {
    }

    /**
     * Reads the rows of an uploaded workbook, skipping the title and header rows.
     */
    public static <T> List<T> getInputList(InputStream in, Class<T> clazz, int titleRows, int headRows, int sheetNum)
            throws Exception {
        // titleRows and headRows tell the importer how many top rows to skip before data starts.
        // For example, 1 and 1 means row three is the first data row.
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headRows);
        params.setSheetNum(sheetNum);
        return ExcelImportUtil.importExcel(in, clazz, params);
    }

    /**
     * Builds the whole workbook in memory, then writes it to the response. The sheet name becomes
     * the download file name, and "export" is used when no sheet name is set.
     */
    public static void exportExcel(HttpServletResponse response, Class<?> clazz, List<?> data, ExportParams params)
            throws IOException {
        // try-with-resources closes the workbook even when writing the response fails.
        try (Workbook workbook = ExcelExportUtil.exportExcel(params, clazz, data)) {
            String name = params.getSheetName() == null ? "export" : params.getSheetName();
            response.setContentType("application/vnd.ms-excel");
            // The name is URL-encoded as UTF-8 so non-ASCII sheet names survive in the header;
            // this encoder turns spaces into '+'.
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + ".xls");
            // The response stream is closed after the write, so nothing more can be written to
            // this response.
            try (OutputStream out = response.getOutputStream()) {
                workbook.write(out);
            }
        }
    }
}
