/*
 * Carries the alarm settings a client submits for saving. Bean Validation rejects a request
 * lacking the id, mining area, source or either main switch, while the per-level and image fields
 * carry no constraint. Lombok generates the accessors.
 */
package com.valdanix.jinyuan.warning.dto.request;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 报警设置保存请求
 */
@Data
public class WarningAlarmSettingUpdateDTO {

    @NotNull(message = "数据ID要求非空")
    @Schema(description = "数据ID")
    private Long id;

    /**
     * NotEmpty rejects null and "" but accepts a whitespace-only id.
     */
    @NotEmpty(message = "矿区要求非空")
    @Schema(description = "矿区ID")
    private String miningAreaId;

    @NotNull(message = "报警类型要求非空")
    @Schema(description = "报警类型")
    private Integer source;

    @NotNull(message = "声光电报警开关要求非空")
    @Schema(description = "声光电报警是否开启")
    private Boolean soundLightOpen;

    @NotNull(message = "弹窗报警开关要求非空")
    @Schema(description = "弹窗报警是否开启")
    private Boolean cockpitPopoverOpen;

    /**
     * With no constraint, null passes validation here, as in each field below.
     */
    @Schema(description = "I级是否弹窗")
    private Boolean oneCockpitPopover;

    @Schema(description = "II级是否弹窗")
    private Boolean twoCockpitPopover;

    @Schema(description = "声光电报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> soundLightAiWarningLevelList;

    @Schema(description = "弹窗报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> cockpitPopoverAiWarningLevelList;

    @Schema(description = "图片报警是否开启")
    private Boolean imageOpen;

    @Schema(description = "图片报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> imageAiWarningLevelList;
}
