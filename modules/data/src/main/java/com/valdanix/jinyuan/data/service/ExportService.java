package com.valdanix.jinyuan.data.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * Writes the list to a single-sheet Excel file and returns its bytes as an HTTP response.
 */
public interface ExportService {

    /**
     * 导出
     *
     * @param fileName
     * @param extension
     * @param columnJson
     * @param list
     * @param <T>
     * @return {@link ResponseEntity}<{@link byte[]}>
     */
    <T>  ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> list);


}
