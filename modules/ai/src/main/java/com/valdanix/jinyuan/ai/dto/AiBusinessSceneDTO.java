/*
 * Carries a business scene's id, name and code to API clients, without createTime.
 */
package com.valdanix.jinyuan.ai.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * ai业务场景
 */
@Data
public class AiBusinessSceneDTO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "场景名称")
    private String name;

    @Schema(description = "场景编码")
    private String code;
}
