/*
 * Declares a generic Excel export that turns a list of records and a JSON column description into
 * a byte-array HTTP response.
 */
package com.valdanix.jinyuan.equipment.service;

import java.util.List;
import org.springframework.http.ResponseEntity;

public interface ExportService {

    <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records);
}
