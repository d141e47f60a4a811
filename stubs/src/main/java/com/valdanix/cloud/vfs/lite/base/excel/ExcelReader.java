// Stand-in for the maker's SDK rule-checked Excel import: reads sheet 0 with POI, checks each cell
// against its field rule, and writes the sheet back with an error column when something is wrong.
package com.valdanix.cloud.vfs.lite.base.excel;

import lombok.Builder;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public class ExcelReader {

    /** Where error files go: (file name, bytes) -> file id. Set to the file store when one is present. */
    private static volatile BiFunction<String, byte[], String> errorFileStore = ExcelReader::storeInTempDir;

    private final InputStream inputStream;
    private final List<ExcelImportField> fields;
    /** 0-based index of the first data row (default 1: row 0 holds the titles). */
    private final Integer startRowNum;
    /** 0-based index of the first column (default 0). */
    private final Integer startColNum;
    /** Called for each row after its cells are checked, with the rows read before it. */
    private final BiConsumer<List<ExcelImportRow>, ExcelImportRow> rowValidateFunction;

    private byte[] content;
    private List<ExcelImportRow> rows;

    @Builder
    private ExcelReader(InputStream inputStream, List<ExcelImportField> fields, Integer startRowNum,
                        Integer startColNum, BiConsumer<List<ExcelImportRow>, ExcelImportRow> rowValidateFunction) {
        this.inputStream = inputStream;
        this.fields = fields;
        this.startRowNum = startRowNum;
        this.startColNum = startColNum;
        this.rowValidateFunction = rowValidateFunction;
    }

    public static void setErrorFileStore(BiFunction<String, byte[], String> store) {
        errorFileStore = store;
    }

    public List<ExcelImportRow> readRows() throws IOException {
        content = inputStream.readAllBytes();
        rows = new ArrayList<>();
        int firstRow = startRowNum == null ? 1 : startRowNum;
        int firstCol = startColNum == null ? 0 : startColNum;
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(content))) {
            Sheet sheet = workbook.getSheetAt(0);
            for (int r = firstRow; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                ExcelImportRow importRow = new ExcelImportRow();
                importRow.setRowNum(r);
                boolean blank = true;
                for (int i = 0; i < fields.size(); i++) {
                    ExcelImportCell cell = readCell(fields.get(i), row.getCell(firstCol + i), formatter);
                    blank &= cell.getSourceValue() == null;
                    importRow.getCells().add(cell);
                }
                if (blank) {
                    continue;
                }
                if (rowValidateFunction != null) {
                    rowValidateFunction.accept(rows, importRow);
                }
                rows.add(importRow);
            }
        }
        return rows;
    }

    private static ExcelImportCell readCell(ExcelImportField field, Cell poiCell, DataFormatter formatter) {
        ExcelImportCell cell = new ExcelImportCell();
        cell.setField(field);
        String text = poiCell == null ? "" : formatter.formatCellValue(poiCell).trim();
        Object source = text.isEmpty() ? null : sourceValue(field.getType(), poiCell, text);
        cell.setSourceValue(source);
        List<String> messages = cell.getMessages();
        if (source == null) {
            if (Boolean.TRUE.equals(field.getRequired())) {
                messages.add(field.getTitle() + "不能为空");
            }
            return cell;
        }
        if (field.getLength() != null && text.length() > field.getLength()) {
            messages.add(field.getTitle() + "长度不能超过" + field.getLength());
            return cell;
        }
        try {
            cell.setTargetValue(field.getConvertFunction() == null ? source
                    : field.getConvertFunction().apply(messages, source));
        } catch (RuntimeException e) {
            messages.add(field.getTitle() + "格式不正确");
        }
        return cell;
    }

    private static Object sourceValue(Class<?> type, Cell poiCell, String text) {
        if (type == null || type == String.class) {
            return text;
        }
        if (java.util.Date.class.isAssignableFrom(type) && DateUtil.isCellDateFormatted(poiCell)) {
            return poiCell.getDateCellValue();
        }
        if (Number.class.isAssignableFrom(type)) {
            try {
                BigDecimal number = new BigDecimal(text);
                return type == Integer.class ? (Object) number.intValueExact()
                        : type == Long.class ? (Object) number.longValueExact()
                        : type == Double.class ? (Object) number.doubleValue() : number;
            } catch (ArithmeticException | NumberFormatException e) {
                return text;
            }
        }
        return text;
    }

    public boolean hasError() {
        return rows != null && rows.stream().anyMatch(ExcelImportRow::hasError);
    }

    /** Writes the sheet back with each row's messages in a column after the fields; returns the file id. */
    public String writeError() throws IOException {
        int firstCol = startColNum == null ? 0 : startColNum;
        int errorCol = firstCol + fields.size();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(content));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.getSheetAt(0);
            int titleRow = Math.max((startRowNum == null ? 1 : startRowNum) - 1, 0);
            Row title = sheet.getRow(titleRow) == null ? sheet.createRow(titleRow) : sheet.getRow(titleRow);
            title.createCell(errorCol).setCellValue("错误信息");
            for (ExcelImportRow row : rows) {
                List<String> messages = new ArrayList<>();
                row.getCells().forEach(c -> messages.addAll(c.getMessages()));
                if (!messages.isEmpty()) {
                    sheet.getRow(row.getRowNum()).createCell(errorCol).setCellValue(String.join("；", messages));
                }
            }
            workbook.write(out);
            String extension = workbook instanceof org.apache.poi.hssf.usermodel.HSSFWorkbook ? ".xls" : ".xlsx";
            return errorFileStore.apply("导入错误信息" + extension, out.toByteArray());
        }
    }

    private static String storeInTempDir(String name, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        try {
            File folder = new File(System.getProperty("java.io.tmpdir"), "excel-error");
            Files.createDirectories(folder.toPath());
            Files.write(new File(folder, id + "-" + name).toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }
}
