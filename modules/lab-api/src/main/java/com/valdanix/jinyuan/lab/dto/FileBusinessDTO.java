/*
 * Carries one file record's id, name, size, suffix, storage path and access URL; FileHelper fills
 * it by copying same-named properties from the file service's own DTO.
 */
package com.valdanix.jinyuan.lab.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 文件信息(取自文件服务)
 */
@Data
public class FileBusinessDTO {

    @Schema(description = "文件id")
    private String id;

    @Schema(description = "文件名称")
    private String fileName;

    @Schema(description = "文件大小")
    private Long fileSize;

    @Schema(description = "后缀")
    private String suffix;

    @Schema(description = "存储路径")
    private String curPath;

    @Schema(description = "访问地址")
    private String fileUrl;
}
