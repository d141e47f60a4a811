/*
 * Declares Excel export of any row list into an HTTP response whose body holds the file bytes.
 */
package com.valdanix.jinyuan.config.service;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ExportService {
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String sheetName, String title,
                                                  List<T> exportList);
    /**
     * Extends the short form with per-column dropdown values, a title row height, Base64 header
     * and footer images, and the list of fields to export.
     */
    public <T> ResponseEntity<byte[]> exportExcel(String fileName, String sheetName, String title,
                                                  List<T> exportList, HashMap<String, String[]> dropdownMap, Integer titleHeight, String headerImageBase64, String footerImageBase64, List<String> fieldsToExport
    );
}
