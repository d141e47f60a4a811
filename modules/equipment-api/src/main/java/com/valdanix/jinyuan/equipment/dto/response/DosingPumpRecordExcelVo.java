/*
 * Holds one dosing pump self-check record for an EasyPoi Excel export, and Lombok's @Data
 * generates its getters and setters. Each field marked @Excel becomes a sheet column with the
 * given header text and a width of 20. Fields marked @ExcelIgnore stay on the object but are left
 * out of the sheet.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药泵自检导出Vo
 */
@Data
@Schema(description = "加药泵自检导出Vo")
public class DosingPumpRecordExcelVo {

    /**
     * Left out of the sheet, so the row id never appears in the export.
     */
    @ExcelIgnore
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

    @Schema(description = "设备名称")
    @Excel(name = "设备名称", width = 20)
    private String equipmentName;

    /**
     * The measured values are Strings, so they reach the cell as given, with no numeric formatting
     * applied.
     */
    @Schema(description = "闸口频率")
    @Excel(name = "闸口频率", width = 20)
    private String preVal;

    @Schema(description = "异常流量值（Nm³）")
    @Excel(name = "异常流量值（Nm³）", width = 20)
    private String postVal;

    @Schema(description = "触发条件")
    @Excel(name = "触发条件", width = 20)
    private String conditionName;

    /**
     * The exported time is this preformatted String; createTime below is a LocalDateTime that
     * never reaches the sheet.
     */
    @Schema(description = "提示时间")
    @Excel(name = "提示时间", width = 20)
    private String promptTime;

    /**
     * These IDs and the equipment code travel with the record but produce no columns.
     */
    @Schema(description = "矿区ID")
    @ExcelIgnore
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @ExcelIgnore
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @ExcelIgnore
    private String processUnitId;

    @Schema(description = "设备编码")
    @ExcelIgnore
    private String equipmentCode;

    @Schema(description = "触发时间")
    @ExcelIgnore
    private LocalDateTime createTime;

    /**
     * Ignored by the exporter, so the sheet gets no sequence-number column from this field.
     */
    @Schema(description = "序号")
    @ExcelIgnore
    private Integer serialNo;
}
