/*
 * Carries the video channel ids to save as the cockpit casting config.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "驾驶舱视频配置保存")
public class CockpitCastingConfigSaveReq {
    /**
     * No constraint is declared, so null or empty lists pass validation.
     */
    @Schema(description = "视频通道列表")
    List<String> videoChannelIds;
}
