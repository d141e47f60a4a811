package com.valdanix.jinyuan.message.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * 导出服务
 *
 */
public interface ExportService {

	/**
	 * 导出excel
	 *
	 * @param fileName
	 * @param extension
	 * @param columnJson
	 * @param records
	 * @param <T>
	 * @return
	 */
	<T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records);
}
