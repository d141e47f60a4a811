/*
 * Returns the outcome of one slice upload as a single status code.
 */
package com.valdanix.jinyuan.dfs.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 分片上传结果
 */
@Data
public class FileSliceDTO {

    @Schema(description = "状态 0:失败 1:分片已上传 2:最后一片已上传")
    private Integer status;
}
