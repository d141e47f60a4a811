/*
 * Input for queuing images for recognition by file id; @NotEmpty rejects a null or empty list but
 * does not check the ids inside it.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 导入待识别的图片
 */
@Data
public class AiIdentifyDatasetImportRequest {

    @Schema(description = "图片文件id列表")
    @NotEmpty(message = "图片不能为空！")
    private List<String> picIds;
}
