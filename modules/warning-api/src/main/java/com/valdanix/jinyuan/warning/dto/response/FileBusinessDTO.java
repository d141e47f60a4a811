/*
 * Holds the metadata of one stored file as returned by the file service: its name, size, suffix,
 * storage path and URL.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * File details from the file service.
 */
@Data
public class FileBusinessDTO {

    @Schema(description = "文件ID")
    private String id;

    @Schema(description = "文件名称")
    private String fileName;

    @Schema(description = "文件大小")
    private Long fileSize;

    @Schema(description = "后缀")
    private String suffix;

    @Schema(description = "路径")
    private String curPath;

    @Schema(description = "访问地址")
    private String fileUrl;
}
