/*
 * Row of reach-rate statistics that serves both as an API response and as an EasyPOI Excel export
 * row. Each @Excel field becomes a column titled by its name attribute. The @ExcelIgnore fields,
 * such as ids and grouping keys, stay out of the sheet. @Hidden also drops groupField and totalDay
 * from the OpenAPI schema.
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
 * 统计分析返回
 */
@Tag(name = "达标率统计分析返回")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ReachRateTotalDTO {

    /**
     * id has no access modifier, so it is package-private, unlike the other fields; Lombok still
     * generates its getter and setter.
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
     * Stored as an Integer, so a fractional rate must be rounded or cut to a whole number before
     * it is set here.
     */
    @Schema(description = "达标率")
    @Excel(name = "达标率", width = 20)
    private Integer reachRate;

    @Schema(description = "环比")
    @Excel(name = "环比", width = 20)
    private String qoq;

    @Schema(description = "同比")
    @Excel(name = "同比", width = 20)
    private String yoy;

    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;

    /**
     * These ids and the numeric type stay in the API schema but are left out of the exported
     * sheet.
     */
    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String productLineId;

    @ExcelIgnore
    private Integer type;

}
