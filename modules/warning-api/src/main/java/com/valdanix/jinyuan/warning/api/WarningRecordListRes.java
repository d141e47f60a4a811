/*
 * Flat view of a warning for list results. It holds plain ids for the mining area, production line
 * and process unit rather than nested objects, and keeps times as text.
 */
package com.valdanix.jinyuan.warning.api;

import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * One warning record as other services read it.
 */
@Data
@Schema(description = "预警列表返回")
public class WarningRecordListRes {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    /**
     * A plain Integer, separate from aiWarningLevel, which uses AiWarningLevelEnum.
     */
    @Schema(description = "预警等级")
    private Integer warningLevel;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * Named productLineId here, whereas the schedule side uses productionLineId.
     */
    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI报警等级")
    private AiWarningLevelEnum aiWarningLevel;
}
