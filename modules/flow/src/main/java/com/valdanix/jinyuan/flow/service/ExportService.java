package com.valdanix.jinyuan.flow.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * Builds an Excel file and returns it as the bytes of a ResponseEntity. T is the row type, and the
 * extension and column JSON are passed separately from the file name.
 */
public interface ExportService {
    /**
     * 导出Excel
     * @param fileName 文件名
     * @param sheetRows 输出sheet 页数据
     * @return ResponseEntity 响应数据
     */
    <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> sheetRows);
}
