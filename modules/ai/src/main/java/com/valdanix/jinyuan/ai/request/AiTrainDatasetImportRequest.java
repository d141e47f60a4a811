/*
 * Input for importing a batch of training images that all share one business scene and one label;
 * both ids are required and the file-id list must be non-null and non-empty.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 导入训练数据：一批图片，同一业务场景、同一标签
 */
@Data
public class AiTrainDatasetImportRequest {

    @Schema(description = "业务场景id")
    @NotNull(message = "业务场景不能为空！")
    private Long businessSceneId;

    @Schema(description = "标签id")
    @NotNull(message = "标签不能为空！")
    private Long labelId;

    @Schema(description = "图片文件id列表")
    @NotEmpty(message = "图片不能为空！")
    private List<String> picIds;
}
