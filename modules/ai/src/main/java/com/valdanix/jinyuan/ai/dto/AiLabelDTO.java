/*
 * View of a label for API clients: its own fields plus the example image as a file-service detail
 * object and the name of its business scene.
 */
package com.valdanix.jinyuan.ai.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * ai标签
 */
@Data
public class AiLabelDTO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "标签名称")
    private String name;

    @Schema(description = "标签编码")
    private String code;

    @Schema(description = "示例图片文件id")
    private String pic;

    /**
     * File-service record for the file id held in pic.
     */
    @Schema(description = "示例图片")
    private FileBusinessDTO picDetail;

    @Schema(description = "业务场景id")
    private Long businessSceneId;

    @Schema(description = "业务场景名称")
    private String businessSceneName;
}
