/*
 * Reads spreadsheets in two ways. The POI path opens a workbook from a stream and turns one sheet
 * into rows of cell strings; the easypoi path maps rows straight onto annotated beans. In the POI
 * path, parseXlsXlsxByPoi only builds the Workbook, and getItemMap does all the cell conversion.
 * getItemMap evaluates formulas, so formula cells yield their computed values.
 */
package com.valdanix.jinyuan.lab.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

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
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {


    /**
     * Detects whether the stream is .xlsx or .xls and reads it accordingly. If neither accepts the stream, it
     * throws a RuntimeException. Returns one list of cell strings per non-empty row of the
     * zero-based sheet.
     */
    public static List<List<String>> parseXlsXlsxByPoi(InputStream inputStream,
                                                       int sheetNumber) {
        Map<String, List<List<String>>> sheetDataMap = new HashMap<>();
        Workbook wb = null;
        try {
            // WorkbookFactory detects the format itself. The HSSFWorkbook fallback reuses the same
            // stream, and any failure there becomes a RuntimeException with a fixed message.
            wb = WorkbookFactory.create(inputStream);
        } catch (Exception e) {
            try {
                wb = new HSSFWorkbook(inputStream);
            } catch (Exception e2) {
                throw new RuntimeException("无法识别的文件!!!");
            }
        }
        return getItemMap(sheetNumber, wb);
    }

    private static List<List<String>> getItemMap(int sheetNumber, Workbook wb) {
        // Numbers always come out with six decimals, e.g. 12.5 becomes "12.500000" and 3 becomes
        // "3.000000", so callers reading integers must handle the fraction.
        DecimalFormat df = new DecimalFormat("0.000000");
        List<List<String>> items = new ArrayList<>();
        FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
        if (wb == null || wb.getNumberOfSheets() <= 0) {
            return items;
        }

        try {
            Sheet sheet;
            // sheetNumber is zero-based; an out-of-range index throws inside the try block and is
            // rethrown wrapped in a RuntimeException.
            sheet = wb.getSheetAt(sheetNumber);
            // getLastRowNum is the index of the last row, hence the inclusive loop bound.
            int rowNum = sheet.getLastRowNum();
            List<String> item = null;
            //循环读取每行的数据
            for (int i = 0; i <= rowNum; i++) {
                Row row = sheet.getRow(i);
                if (row == null) {
                    continue;
                }
                // getLastCellNum is one past the last cell index, or negative for a row with no
                // cells, so such rows are skipped rather than emitted as empty lists.
                int cellNum = row.getLastCellNum();
                if (cellNum <= 0) {
                    continue;
                }
                item = new ArrayList<>();
                for (int j = 0; j < cellNum; j++) {  //获取每一列
                    Cell cell = row.getCell(j);
                    CellValue cellValue = evaluator.evaluate(cell);
                    // A null evaluated value, as for an absent cell, becomes "" so every emitted
                    // row keeps its column positions.
                    if (null == cellValue) {
                        item.add("");
                        continue;
                    }
                    //判断读取的数据类型
                    switch (cellValue.getCellType()) {
                        case NUMERIC: //数值
                            item.add(df.format(cellValue.getNumberValue()));
                            break;
                        case STRING: //字符串
                            item.add(cell.getStringCellValue());
                            break;
                        case BOOLEAN: //Boolean
                            item.add(Boolean.toString(cell.getBooleanCellValue()));
                            break;
                        case FORMULA: //公式
                            item.add(cell.getCellFormula());
                            break;
                        case BLANK: //空值
                            item.add("");
                            break;
                        case ERROR: //故障
                            item.add("");
                            break;
                        default:
                            item.add("");
                            break;
                    }
                }
                items.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;
    }


    /**
     * easypoi skips titleRows rows, treats the next headRow rows as column headings and maps the
     * remaining rows onto tClass. Any failure propagates as a checked exception.
     */
    public static <T> List<T> getInputList(InputStream inputStream, Class<T> tClass, Integer titleRows, Integer headRow) throws Exception{
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headRow);
        return ExcelImportUtil.importExcel(inputStream, tClass, params);
    }
}
