/*
 * Holds one row of reach-rate statistics, used both as an API response described by Swagger and as
 * an EasyPoi Excel export row. Fields marked @Excel become sheet columns under the given Chinese
 * headers, while @ExcelIgnore fields stay out of the sheet.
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
 * The builder plus the all-args and no-args constructors let code build rows fluently and let
 * frameworks instantiate the bean reflectively.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "达标率统计分析返回")
public class ReachRateTotalDTO {

    /**
     * Lombok still generates accessors for the package-private id and code fields.
     */
    @Schema(description = "id")
    @ExcelIgnore
    String id;

    String code;

    @Schema(description = "监测时间")
    @Excel(name = "监测时间", width = 20)
    private String totalDate;

    @Schema(description = "矿区")
    private String miningAreaName;

    @Schema(description = "水站")
    @Excel(name = "水站", width = 20)
    private String productLineName;

    @Excel(name = "仪表名称", width = 20)
    private String name;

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
     * The rate is an Integer, so it holds only whole numbers.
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

    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String productLineId;

    @ExcelIgnore
    private Integer type;

}
