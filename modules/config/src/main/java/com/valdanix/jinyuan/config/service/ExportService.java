/*
 * Writes a list of rows of any type as an Excel download, returned as HTTP response bytes.
 */
package com.valdanix.jinyuan.config.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ExportService{

    <T> ResponseEntity<byte[]> exportExcel(String fileName, String sheetName, String title, List<T> dataList);
}
