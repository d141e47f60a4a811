/*
 * Response object describing one mining area's alarm settings: on/off switches for the
 * sound-and-light, cockpit popover and image alarm channels, plus for each channel the list of AI
 * warning levels it covers. Lombok @Data generates the accessors, equals, hashCode and toString,
 * while the Schema annotations supply the OpenAPI field descriptions.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class WarningAlarmSettingResDTO {
    @Schema(description = "数据ID")
    private Long id;
    @Schema(description = "矿区ID")
    private String miningAreaId;
    @Schema(description = "矿区名称")
    private String miningAreaName;
    /**
     * The alarm type is a plain Integer code, so nothing in this class limits which values it may
     * hold.
     */
    @Schema(description = "报警类型")
    private Integer source;
    @Schema(description = "声光电报警是否开启")
    private Boolean soundLightOpen;
    @Schema(description = "弹窗报警是否开启")
    private Boolean cockpitPopoverOpen;
    /**
     * These per-level popover flags are separate fields from cockpitPopoverOpen, and as Boolean
     * wrappers each may be null as well as true or false.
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
