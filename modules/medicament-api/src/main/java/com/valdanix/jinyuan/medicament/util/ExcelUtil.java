/*
 * Turns spreadsheet input into Java values in two independent ways. parseXlsXlsxByPoi buffers the
 * whole stream and opens it as XLSX, or as XLS if that fails. getItemMap then walks one sheet row
 * by row, evaluating formulas and turning every cell into a string, so each row that has cells
 * becomes a list of strings. getInputList instead hands the stream to easypoi, which maps rows
 * onto a bean class after skipping the given title and header rows.
 */
package com.valdanix.jinyuan.medicament.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {

    public static List<List<String>> parseXlsXlsxByPoi(InputStream inputStream, int sheetNumber) {

        Map<String, String> excelData = new HashMap<>();

        Workbook wb = null;
        byte[] data;
        try {
            // The stream is read fully into memory because it can be consumed only once, and both
            // workbook parsers below each need to start from the first byte.
            data = IOUtils.toByteArray(inputStream);
        } catch (Exception e) {
            throw new RuntimeException("无法识别的文件!!!", e);
        }
        // XSSF is tried first. Any exception, including one raised for an XLS file, falls through
        // to the HSSF attempt on the same bytes. If both fail, a RuntimeException is thrown
        // without the second cause.
        try {
            wb = new XSSFWorkbook(new ByteArrayInputStream(data));
        } catch (Exception e) {
            try {
                wb = new HSSFWorkbook(new ByteArrayInputStream(data));
            } catch (Exception e2) {
                throw new RuntimeException("无法识别的文件!!!");
            }
        }

        return getItemMap(sheetNumber, wb);
    }

    private static List<List<String>> getItemMap(int sheetNumber, Workbook wb) {

        // Every numeric result is written with exactly six decimals using DecimalFormat's default
        // half-even rounding. For example, 3 becomes "3.000000", 2.5 becomes "2.500000" and
        // 1.23456789 becomes "1.234568". Integers and dates stored as numbers are therefore never
        // returned in their plain form.
        DecimalFormat df = new DecimalFormat("0.000000");

        List<List<String>> items = new ArrayList<>();

        // The evaluator computes formula results, so a formula cell yields its computed value
        // rather than its text in the switch below.
        FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
        if (wb != null && wb.getNumberOfSheets() > 0) {
            try {
                Sheet sheet = wb.getSheetAt(sheetNumber);//获取指定sheet表

                // getLastRowNum is the zero-based index of the last row, which is why the loop
                // runs with <=. Rows POI has no record of come back null and are dropped, so list
                // positions do not match sheet row numbers once a gap occurs.
                int rowNum = sheet.getLastRowNum(); //获取总行数
                List<String> item = null;
                for (int i = 0; i <= rowNum; i++) {
                    Row row = sheet.getRow(i);
                    if (row != null) { //过滤空行
                        // getLastCellNum is one past the last cell index, or -1 for a row with no
                        // cells. The loop therefore uses j < cellNum, and rows without cells are
                        // skipped.
                        int cellNum = row.getLastCellNum(); //获取总列数
                        if (cellNum > 0) {

                            item = new ArrayList<>();
                            for (int j = 0; j < cellNum; j++) {
                                Cell cell = row.getCell(j);

                                // For a missing cell in the middle of a row, getCell returns null
                                // and evaluate returns null. The else branch then adds "", so
                                // every row list keeps exactly cellNum entries with blanks in
                                // place.
                                CellValue cellValue = evaluator.evaluate(cell);

                                if (null != cellValue) {
                                    switch (cellValue.getCellType()) {
                                        case NUMERIC:
                                            item.add(df.format(cellValue.getNumberValue()));
                                            break;
                                        case STRING:
                                            item.add(cell.getStringCellValue());
                                            break;
                                        case BOOLEAN:
                                            item.add(Boolean.toString(cell.getBooleanCellValue()));
                                            break;
                                        case FORMULA:
                                            item.add(cell.getCellFormula());
                                            break;
                                        case BLANK:
                                            item.add("");
                                            break;
                                        case ERROR:
                                            item.add("");
                                            break;
                                        default:
                                            item.add("");
                                            break;
                                    }
                                } else {
                                    item.add("");
                                }
                            }

                            items.add(item);

                        }
                    }
                }

            } catch (Exception e) {
                // Any failure inside the sheet walk is wrapped in a RuntimeException. This
                // includes a sheetNumber outside the range of sheets, which makes getSheetAt throw
                // IllegalArgumentException.
                throw new RuntimeException(e);
            }
        }

        return items;

    }


    /**
     * titleRows is the number of title rows above the header, and headRow is the number of header
     * rows. easypoi skips both before mapping each later row onto tClass. The caller keeps
     * ownership of the stream, because it is not closed here.
     */
    public static <T> List<T> getInputList(InputStream inputStream, Class<T> tClass, Integer titleRows, Integer headRow) throws Exception {
        ImportParams params = new ImportParams();
        // 标题行数
        params.setTitleRows(titleRows);
        // 表头行数
        params.setHeadRows(headRow);
        // 数据处理
        return ExcelImportUtil.importExcel(inputStream, tClass, params);
    }


}
