/*
 * Response row for monitoring reach-rate statistics, grouped by time, mining area, production line
 * and monitoring factor. Each field marked with Excel becomes an export column with that title and
 * width 20, while ExcelIgnore fields stay out of the sheet. Lombok generates accessors, a builder
 * and both constructors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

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
 * 查询统计分析 出参
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "达标率统计分析返回")
public class ReachRateTotalDTO {

    /**
     * Excluded from the Excel export but still part of the API response schema.
     */
    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @Schema(description = "监测时间")
    @Excel(name = "监测时间", width = 20)
    private String totalDate;

    @Schema(description = "矿区")
    @Excel(name = "矿区", width = 20)
    private String miningAreaName;

    @Schema(description = "产线")
    @Excel(name = "产线", width = 20)
    private String productLineName;

    @Schema(description = "监测因子")
    @Excel(name = "监测因子", width = 20)
    private String typeName;

    @Schema(description = "监测数据总数")
    @Excel(name = "监测数据总数", width = 20)
    private Integer monitorNum;

    @Schema(description = "监测达标数量")
    @Excel(name = "监测达标数量", width = 20)
    private Integer reachNum;

    @Schema(description = "数据未达标数量")
    @Excel(name = "数据未达标数量", width = 20)
    private Integer noReachNum;

    /**
     * Held as an Integer, so the rate carries no fractional part.
     */
    @Schema(description = "达标率")
    @Excel(name = "达标率", width = 20)
    private Integer reachRate;

    /**
     * The period-over-period and year-over-year comparisons are held as text, not numbers.
     */
    @Schema(description = "环比")
    @Excel(name = "环比", width = 20)
    private String qoq;

    @Schema(description = "同比")
    @Excel(name = "同比", width = 20)
    private String yoy;

    /**
     * Hidden keeps this and totalDay out of the OpenAPI schema, and ExcelIgnore keeps them out of
     * the export.
     */
    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;

    /**
     * These identifiers and the factor code are left out of the export but, lacking Hidden, remain
     * visible in the API schema.
     */
    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String productLineId;

    @ExcelIgnore
    private Integer type;


}
