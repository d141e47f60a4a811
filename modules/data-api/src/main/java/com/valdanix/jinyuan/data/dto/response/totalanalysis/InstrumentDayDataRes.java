/*
 * Holds one instrument's daily statistic, tagged with its factor type, date, and where it is
 * located.
 */
package com.valdanix.jinyuan.data.dto.response.totalanalysis;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 仪表日统计数据(日求和/日平均)
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentDayDataRes {

    @Schema(description = "仪表编码")
    private String code;

    @Schema(description = "因子类型")
    private Integer type;

    /**
     * A string, so the value keeps whatever precision it was given.
     */
    @Schema(description = "数据值")
    private String dataVal;

    /**
     * The number of readings behind dataVal, which lets a caller tell a sum from a count.
     */
    @Schema(description = "数据条数")
    private Integer num;

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "产线")
    private String productLineId;

    @Schema(description = "工艺单元")
    private String processUnitId;

    @Schema(description = "日期 yyyy-MM-dd")
    private String dataTime;
}
