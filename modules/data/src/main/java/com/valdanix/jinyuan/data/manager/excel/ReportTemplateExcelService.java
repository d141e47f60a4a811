/*
 * Streams an xlsx report into an HTTP response. It opens the classpath template and fills the
 * template's first sheet from a map of placeholders. It then writes the data rows into a sheet
 * named after the report, with a header built from the given class, sets the download headers and
 * finishes the workbook. Both write handlers are optional; when null, each is replaced by a
 * no-argument instance.
 */
package com.valdanix.jinyuan.data.manager.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.fill.FillConfig;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

@Service
public class ReportTemplateExcelService {



    public void exportReportExcel(HttpServletResponse response, Map<String, Object> map,String reportName, List<?> dataList,Class<?> clazz,MergeAndTitleCellWriteHandler writeHandler,MergeAndTitleSheetWriteHandler sheetWriteHandler) {
        try {
            OutputStream outputStream = response.getOutputStream();
            ClassPathResource resource = new ClassPathResource("template/report_template.xlsx");
            ExcelWriter excelWriter = EasyExcel.write(outputStream)
                    .withTemplate(resource.getInputStream()).build();
            WriteSheet writeSheet0 = EasyExcel.writerSheet(0).useDefaultStyle(true).build();
            FillConfig fillConfig = new FillConfig();
            fillConfig.setAutoStyle(false);
            fillConfig.setHasInit(true);
            // 填充模板参数
            excelWriter.fill(map, fillConfig, writeSheet0);
            // A no-argument MergeAndTitleSheetWriteHandler has no title, so its afterSheetCreate
            // returns without touching the sheet.
            WriteSheet writeSheet1 = EasyExcel.writerSheet(reportName)
                    .registerWriteHandler(sheetWriteHandler==null ? new MergeAndTitleSheetWriteHandler() : sheetWriteHandler)
                    .registerWriteHandler(writeHandler== null? new MergeAndTitleCellWriteHandler() :writeHandler)
                    .relativeHeadRowIndex(0).head(clazz).build();
            excelWriter.write(dataList, writeSheet1);
            // Headers are set before finish(), which completes the workbook output; once the
            // response is committed, later header changes have no effect.
            downloadSetting(response, reportName);
            excelWriter.finish();
        } catch (IOException e) {
           // Read or write failures reach the caller unchecked, wrapped in a RuntimeException.
           throw new RuntimeException(e);
        }

    }

    private static void downloadSetting(HttpServletResponse response, String title) throws UnsupportedEncodingException {
        response.setHeader("Content-Type", "application/vnd.ms-excel");
        // Spaces are stripped and the rest is URL-encoded as UTF-8, so a report named "Daily
        // Report" downloads as DailyReport.xlsx.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(title.replaceAll(" ", ""), "UTF-8") + ".xlsx");
        response.setCharacterEncoding("UTF-8");
    }
}
