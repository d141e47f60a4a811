/*
 * One row of the PAC consumption table, returned as JSON and written as a spreadsheet row through
 * easypoi's @Excel mappings.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
public class PacConsumptionAnalysisTableDTO implements Serializable {

    @Schema(description = "日期")
    @Excel(name = "日期", width = 20)
    private String dateStr;

    @Schema(description = "所属水站id")
    @ExcelIgnore
    private String productionLineId;

    @Schema(description = "所属水站名称")
    @Excel(name = "所属水站", width = 20)
    private String productionLineName;

    @Schema(description = "药剂id")
    @ExcelIgnore
    private String medicineId;

    @Schema(description = "药剂name")
    @Excel(name = "药剂名称", width = 20)
    private String medicineName;

    /**
     * The boxed Double lets a missing amount stay null instead of showing as zero.
     */
    @Schema(description = "使用量kg")
    @Excel(name = "使用量(kg)", width = 20)
    private Double usageAmount;

    /**
     * Both ratios are strings, so they reach the sheet exactly as formatted.
     */
    @Schema(description = "使用量环比")
    @Excel(name = "环比", width = 20)
    private String usageAmountM;

    @Schema(description = "使用量同比")
    @Excel(name = "同比", width = 20)
    private String usageAmountY;
}
