/*
 * Carries one item for a cockpit popover, which is either a warning or a dosing abnormality. It
 * holds its location, its levels and the display choices: popover, sound and light, and images. It
 * can also carry the first and last images and a bound camera. The three level lists and the three
 * show flags belong together.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * A new warning or dosing abnormality and how the cockpit shows it.
 */
@Data
@Schema(description = "驾驶舱弹窗数据")
public class WainingCockpitPopoverRes {

    @Schema(description = "ID")
    private String id;

    /**
     * 1 for a warning and 2 for a dosing abnormality; the AI fields apply only to warnings.
     */
    @Schema(description = "数据类型 1:报警 2:加药异常")
    private Integer dataType;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "预警等级")
    private Integer warningLevel;

    @Schema(description = "AI场景类型")
    private String sceneType;

    /**
     * The level of this warning; the three lists below are the levels configured for each display
     * kind.
     */
    @Schema(description = "AI报警等级")
    private AiWarningLevelEnum aiWarningLevel;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "生产线名称")
    private String productLineName;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "声光电报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> soundLightAiWarningLevelList;

    @Schema(description = "弹窗报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> cockpitPopoverAiWarningLevelList;

    @Schema(description = "图片报警对应的AI报警等级列表")
    private List<AiWarningLevelEnum> imageAiWarningLevelList;

    /**
     * These flags hold each display decision as a value, separate from the level lists above.
     */
    @Schema(description = "是否弹窗")
    private Boolean showPopover;

    @Schema(description = "是否声光报警")
    private Boolean showLightSound;

    @Schema(description = "是否显示图片")
    private Boolean showImage;

    /**
     * Holds at most two ids: the first and last images of the alarm.
     */
    @Schema(description = "图片ID列表(首张和末张)")
    private List<String> imageFileIdList;

    /**
     * Null when no camera is bound.
     */
    @Schema(description = "关联视频")
    private WainingCockpitPopoverVideoDTO videoBindInfo;
}
