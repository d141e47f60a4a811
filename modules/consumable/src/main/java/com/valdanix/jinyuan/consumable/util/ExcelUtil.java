package com.valdanix.jinyuan.consumable.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.InputStream;
import java.util.List;

/**
 * Reads an uploaded Excel sheet into annotated rows: titleRows title lines, headRow header lines.
 */
public final class ExcelUtil {

    private ExcelUtil() {
    }

    public static <T> List<T> getInputList(InputStream inputStream, Class<T> tClass, Integer titleRows, Integer headRow) throws Exception {
        ImportParams params = new ImportParams();
        params.setTitleRows(titleRows);
        params.setHeadRows(headRow);
        return ExcelImportUtil.importExcel(inputStream, tClass, params);
    }
}
