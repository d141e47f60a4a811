// Stand-in for the maker's SDK Excel export helper: writes the records as one sheet (columns from
// the column JSON, or every bean field when none is given) straight into the HTTP response.
package com.valdanix.envcloud.framework.lite.base.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.envcloud.framework.lite.base.dto.excel.ExcelColumnDTO;
import jakarta.servlet.http.HttpServletResponse;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ExcelUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ExcelUtils() {
    }

    /**
     * @param extension  xls or xlsx
     * @param sheetName  sheet name; the file name when null
     * @param columnJson JSON array of {title, field, format}; format is a date pattern for date values
     */
    public static void exportExcel(String fileName, String extension, String sheetName, String columnJson,
                                   List<?> records, HttpServletResponse response) {
        boolean xlsx = "xlsx".equalsIgnoreCase(extension);
        List<ExcelColumnDTO> columns = columns(columnJson, records);
        try (Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(StringUtils.hasText(sheetName) ? sheetName : fileName);
            Row header = sheet.createRow(0);
            for (int i = 0; i < columns.size(); i++) {
                header.createCell(i).setCellValue(columns.get(i).getTitle());
            }
            int r = 1;
            for (Object record : records == null ? List.of() : records) {
                Row row = sheet.createRow(r++);
                BeanWrapperImpl bean = new BeanWrapperImpl(record);
                for (int i = 0; i < columns.size(); i++) {
                    ExcelColumnDTO column = columns.get(i);
                    Object value = bean.isReadableProperty(column.getField()) ? bean.getPropertyValue(column.getField()) : null;
                    row.createCell(i).setCellValue(format(value, column.getFormat()));
                }
            }
            String name = URLEncoder.encode(fileName + "." + (xlsx ? "xlsx" : "xls"), StandardCharsets.UTF_8);
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment;filename*=utf-8''" + name);
            workbook.write(response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            throw new IllegalStateException("导出失败", e);
        }
    }

    private static List<ExcelColumnDTO> columns(String columnJson, List<?> records) {
        if (StringUtils.hasText(columnJson)) {
            try {
                return MAPPER.readValue(columnJson, new TypeReference<List<ExcelColumnDTO>>() { });
            } catch (IOException e) {
                throw new IllegalArgumentException("导出列格式不正确", e);
            }
        }
        List<ExcelColumnDTO> columns = new ArrayList<>();
        if (records != null && !records.isEmpty()) {
            for (Field field : records.get(0).getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    ExcelColumnDTO column = new ExcelColumnDTO();
                    column.setTitle(field.getName());
                    column.setField(field.getName());
                    columns.add(column);
                }
            }
        }
        return columns;
    }

    private static String format(Object value, String pattern) {
        if (value == null) {
            return "";
        }
        if (StringUtils.hasText(pattern) && value instanceof Date) {
            return new SimpleDateFormat(pattern).format((Date) value);
        }
        if (StringUtils.hasText(pattern) && value instanceof TemporalAccessor) {
            return DateTimeFormatter.ofPattern(pattern).format((TemporalAccessor) value);
        }
        return String.valueOf(value);
    }
}
