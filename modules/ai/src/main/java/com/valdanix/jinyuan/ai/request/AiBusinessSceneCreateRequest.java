/*
 * Input for creating a business scene; when the request is validated, a null, empty or
 * whitespace-only name or code is rejected with the message shown on the field.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 创建ai业务场景
 */
@Data
public class AiBusinessSceneCreateRequest {

    @Schema(description = "场景名称")
    @NotBlank(message = "场景名称不能为空！")
    private String name;

    @Schema(description = "场景编码")
    @NotBlank(message = "场景编码不能为空！")
    private String code;
}
