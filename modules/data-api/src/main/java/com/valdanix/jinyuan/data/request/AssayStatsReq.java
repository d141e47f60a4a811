/*
 * Query for the lab assay report, filtering by mining area, analyst, assay type and a yyyy-MM-dd
 * date range under a required period type.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 化验报表请求模型
 */
@Data
@Tag(name = "化验报表请求模型")
public class AssayStatsReq {

    @Schema(description = "时间类型枚举 DAY-日报表;WEEK-周报表;MONTH-月报表;QUARTER-季报表;YEAR-年报表;CUSTOM-自定义")
    @NotNull(message = "时间类型要求非空")
    TimeTypeEnum timeType;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "分析人员")
    String assayUser;

    @Schema(description = "化验类型")
    Integer functionType;

    @Schema(description = "化验时间起始日期, 格式:yyyy-MM-dd")
    String startTime;

    @Schema(description = "化验时间截止日期, 格式:yyyy-MM-dd")
    String endTime;
}
