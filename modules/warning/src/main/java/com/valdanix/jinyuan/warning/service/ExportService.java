package com.valdanix.jinyuan.warning.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * Builds an Excel file from any row type and returns it as a downloadable byte response.
 */
public interface ExportService {

    /**
     * 导出通用
     *
     * @param title
     * @param sheetName
     * @param fileName
     * @param dataList
     * @return
     * @param <T>
     */
    <T> ResponseEntity<byte[]> exportExcel(String title, String sheetName, String fileName, List<T> dataList);
}
