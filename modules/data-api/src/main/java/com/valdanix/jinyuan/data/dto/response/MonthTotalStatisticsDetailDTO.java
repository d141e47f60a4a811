/*
 * Holds one row of a monthly statistics report: for a date and water station, the intake and
 * effluent volumes with their period-over-period and year-over-year comparisons. The same class is
 * the API response schema, through its Swagger annotations, and an easypoi Excel export row, where
 * fields marked @Excel become sheet columns. Lombok generates accessors, a builder and both
 * constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 月度统计报表列表明细返回
 *
 */
@Tag(name = "月度统计报表列表明细返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MonthTotalStatisticsDetailDTO {
    private String id;

    private String originalId;

    @Schema(description = "日期")
    @Excel(name = "日期", width = 20)
    private String totalDate;

    @Schema(description = "产线水站")
    private String productionLineId;

    @Schema(description = "产线水站")
    @Excel(name = "水站", width = 20)
    private String productionLineName;

    /**
     * Volumes are Double wrappers, so a missing value stays null instead of becoming zero.
     */
    @Schema(description = "进水")
    @Excel(name = "进水量(m³)", width = 20)
    private Double waterIntake;

    /**
     * The String comparison fields are the ones mapped to sheet columns.
     */
    @Schema(description = "进水环比(和上日比)")
    @Excel(name = "进水环比", width = 20)
    private String waterIntakeQoqRate;

    @Schema(description = "进水同比(和前年比)")
    @Excel(name = "进水同比", width = 20)
    private String waterIntakeYoyRate;

    @Schema(description = "出水")
    @Excel(name = "出水量(m³)", width = 20)
    private Double effluent;

    @Schema(description = "出水环比(和上日比)")
    @Excel(name = "出水环比", width = 20)
    private String effluentQoqRate;

    @Schema(description = "出水同比(和前年比)")
    @Excel(name = "出水同比", width = 20)
    private String effluentYoyRate;

    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;
    @Schema(description = "进水同比(和前年比)")
    private Double waterIntakeYoy;

    @Schema(description = "进水环比(和上日比)")
    private Double waterIntakeQoq;

    @Schema(description = "出水同比(和前年比)")
    private Double effluentYoy;

    @Schema(description = "出水环比(和上日比)")
    private Double effluentQoq;

    private String userName;

    @Schema(description = "修改后数值")
    private String modifyVal;

    @Schema(description = "修改字段类型")
    private String modifyField;

    @Schema(description = "修改字段类型")
    private String updField;
}
