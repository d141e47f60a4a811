package com.valdanix.jinyuan.imbs.service;

import java.util.List;

import org.springframework.http.ResponseEntity;

/**
 * Excel导出接口
 */
public interface ExportService {

    /**
     * 导出Excel
     *
     * @param fileName  文件名
     * @param extension 文件扩展名
     * @param columnJson 导出列信息
     * @param records   导出数据
     * @param <T>       数据类型
     * @return 导出文件内容
     */
    <T> ResponseEntity<byte[]> exportExcel(String fileName, String extension, String columnJson, List<T> records);
}
