/*
 * Builds an Excel file from records and a JSON column configuration and returns the bytes in a
 * ResponseEntity.
 */
package com.valdanix.jinyuan.lab.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ExportService {

    /** 按列配置(JSON)导出Excel */
    <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records);
}
