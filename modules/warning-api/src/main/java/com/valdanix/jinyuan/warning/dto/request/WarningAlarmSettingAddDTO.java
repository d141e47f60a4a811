/*
 * Request body for adding alarm settings to a mining area. It sets which alarm sources apply and,
 * for each channel (sound-light, cockpit popover, image), whether the channel is on and which AI
 * warning levels trigger it. Bean validation rejects a blank area, an empty source list, and a
 * missing sound-light or popover switch.
 */
package com.valdanix.jinyuan.warning.dto.request;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class WarningAlarmSettingAddDTO {

    @NotBlank(message = "矿区要求非空")
    @Schema(description = "矿区ID")
    private String miningAreaId;
    @NotEmpty(message = "报警类型要求非空")
    @Schema(description = "报警类型列表")
    private List<Integer> sources;
    @NotNull(message = "声光电报警开关要求非空")
    @Schema(description = "声光电报警是否开启")
    private Boolean soundLightOpen;
    @NotNull(message = "弹窗报警开关要求非空")
    @Schema(description = "弹窗报警是否开启")
    private Boolean cockpitPopoverOpen;
    /**
     * Not validated, so this flag may arrive null; the same holds for the level lists and the
     * image fields.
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
