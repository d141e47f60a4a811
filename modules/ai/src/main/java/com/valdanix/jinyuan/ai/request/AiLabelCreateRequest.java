/*
 * Input for creating a label under a business scene. When validated, name and code need non-blank
 * text and the scene id must be present, while the example image id pic is optional and may be
 * null.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 创建ai标签
 */
@Data
public class AiLabelCreateRequest {

    @Schema(description = "标签名称")
    @NotBlank(message = "标签名称不能为空！")
    private String name;

    @Schema(description = "标签编码")
    @NotBlank(message = "标签编码不能为空！")
    private String code;

    @Schema(description = "示例图片文件id")
    private String pic;

    @Schema(description = "业务场景id")
    @NotNull(message = "业务场景不能为空！")
    private Long businessSceneId;
}
