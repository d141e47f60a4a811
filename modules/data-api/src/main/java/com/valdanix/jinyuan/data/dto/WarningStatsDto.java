/*
 * Holds one row of warning statistics for a mining area, production line and process unit over a
 * date range, with warning counts, duration figures and event-handling counts.
 */
package com.valdanix.jinyuan.data.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Lombok supplies accessors, equals/hashCode, a builder and a public all-arguments constructor;
 * there is no no-argument constructor.
 */
@Tag(name = "警情报警统计模型")
@Data
@Builder
@AllArgsConstructor
public class WarningStatsDto {

    /**
     * Nothing in this class builds or checks this key, so whoever fills it must keep it matching
     * the four fields.
     */
    @Schema(description = "逻辑上的id displayTime:miningAreaId:productLineId:processUnitId")
    String id;

    @Schema(description = "报警时间")
    String displayTime;

    @Schema(description = "开始时间")
    LocalDate startTime;

    @Schema(description = "结束时间")
    LocalDate endTime;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "矿区名称")
    String miningAreaName;

    @Schema(description = "生产线ID")
    String productLineId;

    @Schema(description = "生产线名称")
    String productLineName;

    @Schema(description = "工艺单元ID")
    String processUnitId;

    @Schema(description = "工艺单元名称")
    String processUnitName;

    /**
     * Nothing here checks that the cleared and uncleared counts add up to this total.
     */
    @Schema(description = "报警总数")
    Integer warningNum;

    @Schema(description = "已解除报警数")
    Integer relieveWarningNum;

    @Schema(description = "未解除报警数")
    Integer persistWarningNum;

    /**
     * Durations are plain strings whose format is set by whoever fills them.
     */
    @Schema(description = "报警平均持续时间")
    String avgWarnDuration;

    @Schema(description = "报警最大持续时间")
    String maxWarnDuration;

    @Schema(description = "报警最小持续时间")
    String minWarnDuration;

    @Schema(description = "已处理事件数")
    Integer processedEventNum;

    @Schema(description = "处理中事件数")
    Integer processingEventNum;

    @Schema(description = "已失效事件数")
    Integer expiredEventNum;

}
