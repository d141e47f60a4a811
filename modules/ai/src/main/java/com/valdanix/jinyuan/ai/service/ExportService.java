/*
 * Builds an Excel export from any list of rows and returns it as HTTP response bytes.
 */
package com.valdanix.jinyuan.ai.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ExportService {
    <T> ResponseEntity<byte[]> exportExcel(String fileName, String sheetName, String title, List<T> data);
}
