/*
 * Builds a workbook from annotated rows with EasyPoi and streams it to the HTTP response as an
 * attachment.
 */
package com.valdanix.jinyuan.blockchain.helper;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;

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

    private ExcelHelper() {
    }

    public static void exportExcel(HttpServletResponse response, Class<?> clazz, List<?> data, ExportParams params)
            throws IOException {
        try (Workbook workbook = ExcelExportUtil.exportExcel(params, clazz, data)) {
            // A null sheet name falls back to "export"; URLEncoder turns spaces into "+", so a
            // sheet named "a b" downloads as a+b.xls.
            String name = params.getSheetName() == null ? "export" : params.getSheetName();
            // The headers are set before the body is written, since they cannot change once output
            // starts.
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + ".xls");
            // Closing the stream ends the response; the outer try closes the workbook afterwards.
            try (OutputStream out = response.getOutputStream()) {
                workbook.write(out);
            }
        }
    }
}
