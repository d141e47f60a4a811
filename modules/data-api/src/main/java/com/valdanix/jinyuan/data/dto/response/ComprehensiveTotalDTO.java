/*
 * Carries one row of the comprehensive water-treatment report, used both as an API response
 * described by OpenAPI schema annotations and as a spreadsheet row that EasyExcel and EasyPoi can
 * each write from annotations on the same fields. Lombok generates accessors, equals/hashCode, a
 * builder and both constructors, so rows can be built field by field or all at once. Every measure
 * is held as a String, so any number formatting or rounding happens before a value is set here.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.annotation.write.style.HeadFontStyle;
import com.alibaba.excel.enums.poi.VerticalAlignmentEnum;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "综合报表返回")
public class ComprehensiveTotalDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @ExcelProperty("日期")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Schema(description = "日期")
    @Excel(name = "日期", width = 20)
    private String totalDate;

    @ExcelProperty("总进水量（m³）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "总进水量（m³）")
    @Excel(name = "总进水量（m³）", width = 20)
    private String inWaterYield;

    @ExcelProperty("进水水质（SS）（mg/L）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "进水水质（SS）（mg/L）")
    @Excel(name = "进水水质（SS）（mg/L）", width = 20)
    private String inWaterQuality;

    @ExcelProperty("总出水量（m³）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "总出水量（m³）")
    @Excel(name = "总出水量（m³）", width = 20)
    private String outWaterYield;

    @ExcelProperty("出水水质（SS）（mg/L）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "出水水质（SS）（mg/L）")
    @Excel(name = "出水水质（SS）（mg/L）", width = 20)
    private String outWaterQuality;

    @ExcelProperty("pac加药量（kg）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "pac加药量（kg）")
    @Excel(name = "pac加药量（kg）", width = 20)
    private String pacAmount;

    @ExcelProperty("PAC单耗（kg/t)")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "PAC单耗（kg/t)")
    @Excel(name = "PAC单耗（kg/t)", width = 20)
    private String pacUnitConsumption;

    /**
     * The header text repeats for the PAM columns below, so in the sheet the PAC and PAM ratios
     * are told apart only by their position after their own unit-consumption column; the schema
     * descriptions keep them distinct in the API.
     */
    @ExcelProperty("同比%")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "pac同比")
    @Excel(name = "同比%", width = 20)
    private String pacYOY;

    @ExcelProperty("环比%")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "pac环比")
    @Excel(name = "环比%", width = 20)
    private String pacQOQ;

    @ExcelProperty("PAM-加药量（kg）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "PAM-加药量（kg）")
    @Excel(name = "PAM-加药量（kg）", width = 20)
    private String pamAmount;

    @ExcelProperty("PAM-单耗（kg/t)")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "PAM-单耗（kg/t)")
    @Excel(name = "PAM-单耗（kg/t)", width = 20)
    private String pamUnitConsumption;

    @ExcelProperty("同比%")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "pam同比")
    @Excel(name = "同比%", width = 20)
    private String pamYOY;

    @ExcelProperty("环比%")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "pam环比")
    @Excel(name = "环比%", width = 20)
    private String pamQOQ;

    @Schema(description = "实验室检测结果（SS）（mg/L）")
    @ExcelIgnore
    private String labDetectionResult;

    @ExcelIgnore
    @Schema(description = "产线")
    private String productLineId;

    @ExcelIgnore
    @Schema(description = "矿区")
    private String miningAreaId;

    /**
     * No export annotation sets an index or order, so with EasyExcel this field, declared last,
     * becomes the final column; reordering the fields changes the column layout.
     */
    @ExcelProperty("煤泥量（吨）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "煤泥量（吨）", width = 20)
    @Schema(description = "煤泥量（吨）")
    private String slimeQuantity;
}
