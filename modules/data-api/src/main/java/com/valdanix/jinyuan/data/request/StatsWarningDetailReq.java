/*
 * Query for the warning statistics detail list, filtering by period type, mining area, production
 * line, process unit, alarm date range, warning source and handling status.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 预警统计明细请求模型
 */
@Data
@Tag(name = "预警统计明细请求模型")
public class StatsWarningDetailReq {

    @Schema(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    @NotNull(message = "时间类型要求非空")
    TimeTypeEnum timeType;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "生产线ID")
    String productLineId;

    @Schema(description = "工艺单元ID")
    String processUnitId;

    @Schema(description = "报警时间起始日期, 格式:yyyy-MM-dd")
    String startTime;

    @Schema(description = "报警时间截止日期, 格式:yyyy-MM-dd")
    String endTime;

    @Schema(description = "预警来源")
    Integer source;

    @Schema(description = "处理状态")
    Integer status;
}
