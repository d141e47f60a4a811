/*
 * Holds one row of a paged water inlet/outlet record result, and the same class serves as the row
 * type for EasyPoi Excel export. Fields with @Excel become columns headed by their Chinese labels,
 * each 20 wide, while @ExcelIgnore fields such as the IDs, trigger time, serial number and deleted
 * flag reach the API schema but not the sheet.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 进出水记录分页返回
 *
 */
@Schema(description = "进出水记录分页返回")
@Data
public class InoutWaterRecordPageRes {

    @ExcelIgnore
    @Schema(description = "ID")
    private Long id;

    @Schema(description = "厂站")
    @Excel(name = "厂站", width = 20)
    private String miningAreaName;

    @Schema(description = "生产线")
    @Excel(name = "生产线", width = 20)
    private String productLineName;

    @Schema(description = "工艺单元")
    @Excel(name = "工艺单元", width = 20)
    private String processUnitName;

    /**
     * The predicted, actual and error level values are strings, so the export writes them as given
     * rather than as numeric cells.
     */
    @Schema(description = "预测液位值")
    @Excel(name = "预测液位值", width = 20)
    private String preVal;

    @Schema(description = "实际液位值")
    @Excel(name = "实际液位值", width = 20)
    private String postVal;

    @Schema(description = "误差值")
    @Excel(name = "误差值", width = 20)
    private String errorVal;

    @Schema(description = "触发条件")
    @Excel(name = "触发条件", width = 20)
    private String conditionName;

    /**
     * The prompt time is a preformatted string for display and export, unlike the typed createTime
     * kept out of the sheet.
     */
    @Schema(description = "提示时间")
    @Excel(name = "提示时间", width = 20)
    private String promptTime;

    @ExcelIgnore
    @Schema(description = "矿区ID")
    private String miningAreaId;

    @ExcelIgnore
    @Schema(description = "生产线ID")
    private String productLineId;

    @ExcelIgnore
    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @ExcelIgnore
    @Schema(description = "触发时间")
    private LocalDateTime createTime;

    @ExcelIgnore
    @Schema(description = "序号")
    private Integer serialNo;

    @ExcelIgnore
    @Schema(description = "描述")
    private String description;

    /**
     * Values follow the schema text: 1 means deleted, 0 means not deleted.
     */
    @ExcelIgnore
    @Schema(description = "是否删除 1:删除 0:未删除")
    private Integer deleted;

}
