/*
 * Query for the production report: a required period type, optional mining area, production line
 * and yyyy-MM-dd date range, plus production lines to leave out of the totals. Two hidden fields
 * carry values the server fills.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 生产报表请求模型
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "生产报表请求模型")
public class ProductionStatsReq {

    @Parameter(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    @NotNull(message = "时间类型要求非空")
    TimeTypeEnum timeType;

    @Parameter(description = "矿区ID")
    String miningAreaId;

    @Parameter(description = "生产线ID")
    String productLineId;

    @Parameter(description = "时间起始日期, 格式:yyyy-MM-dd")
    String startTime;

    @Parameter(description = "时间截止日期, 格式:yyyy-MM-dd")
    String endTime;

    @Parameter(description = "不参与统计的产线ID")
    Set<String> excludeProductLineIds;

    @Hidden
    Set<String> productLineIds;

    @Hidden
    String userId;
}
