/*
 * Request for a production report line chart, where Bean Validation makes the time type, mining
 * area, product line, start and end dates and the single-period flag all required.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * The dates are plain strings, and their yyyy-MM-dd format is only described, never checked by a
 * constraint.
 */
@Tag(name = "生产报表折线请求模型")
@Data
public class ProductionStatsLineReq {

    /**
     * 时间类型枚举  DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义
     */
    @Parameter(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    @NotNull(message = "时间类型要求非空")
    TimeTypeEnum timeType;
    /**
     * 矿区id
     */
    @Parameter(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    String miningAreaId;

    @Parameter(description = "生产线ID")
    @NotBlank(message = "产线ID不可为空")
    String productLineId;

    /**
     * 化检时间起始时间
     */
    @Parameter(description = "化检时间起始日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "起始日期不可为空")
    String startTime;
    /**
     * 化检时间截至时间
     */
    @Parameter(description = "化检时间截止日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "结束日期不可为空")
    String endTime;
	@Parameter(description = "是否是单个周期 true 是  false 否")
	@NotNull(message = "是否是单个周期不可为空")
	Boolean ifSinglePeriod;

}
