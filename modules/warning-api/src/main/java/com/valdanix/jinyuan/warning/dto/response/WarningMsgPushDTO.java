/*
 * Carries the fields of one new warning for DingTalk, in-app and SMS pushes. It holds raw codes
 * beside their shown names so that each channel can filter and format the push. It is built
 * through its Lombok builder.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Published when a warning record is added, so it is pushed by DingTalk, in-app message and SMS.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningMsgPushDTO {

    @Schema(description = "预警ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "报警类型")
    private String sourceName;

    @Schema(description = "设备名称")
    private String name;

    @Schema(description = "设备编码")
    private String deviceCode;

    @Schema(description = "报警位置")
    private String location;

    @Schema(description = "报警时间")
    private String dataTime;

    @Schema(description = "预警等级")
    private Integer warningLevel;

    @Schema(description = "预警等级名称")
    private String warningLevelName;

    /**
     * Combines the level name with its trigger threshold in one shown text.
     */
    @Schema(description = "预警等级及触发阈值")
    private String warningLevelNameWithThreshold;

    @Schema(description = "报警数值及单位")
    private String warningValueWithUnit;

    @Schema(description = "AI场景")
    private String sceneTypeName;

    /**
     * The enum is kept for filtering by level, while aiWarningLevel below holds its shown name.
     */
    @Schema(description = "AI报警等级")
    private AiWarningLevelEnum aiWarningLevelEnum;

    @Schema(description = "AI报警等级名称")
    private String aiWarningLevel;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    /**
     * These two fields apply only to maintenance warnings.
     */
    @Schema(description = "养护-执行周期")
    private Integer cycleNum;

    @Schema(description = "养护-任务名称")
    private String taskName;
}
