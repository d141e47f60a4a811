package com.valdanix.jinyuan.patrol.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * 导出Service
 *
 */
public interface ExportService {

    /**
     * 导出excel
     */
    <T> ResponseEntity<byte[]> exportExcel(String fileName, String sheetName, String title, List<T> dataList);
}
