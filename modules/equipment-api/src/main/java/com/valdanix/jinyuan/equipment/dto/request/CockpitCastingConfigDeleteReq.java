/*
 * Carries the video id of a cockpit casting config entry to delete.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
@Schema(description = "驾驶舱视频配置删除")
public class CockpitCastingConfigDeleteReq {
    /**
     * Null, empty or whitespace-only ids fail validation.
     */
    @NotBlank(message = "视频ID要求非空")
    @Schema(description = "视频ID")
    String videoId;
}
