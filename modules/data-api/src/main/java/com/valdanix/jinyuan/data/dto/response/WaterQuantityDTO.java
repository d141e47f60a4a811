/*
 * Row of the water-quantity report, carrying both EasyExcel annotations (ExcelProperty,
 * ColumnWidth, styles) and EasyPOI @Excel ones, so either library can write the same object under
 * the same header labels. Every value is a String, so quantities and percentages arrive already
 * formatted. Lombok supplies accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.annotation.write.style.HeadFontStyle;
import com.alibaba.excel.enums.poi.VerticalAlignmentEnum;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Under EasyExcel the first column is 40 wide but under EasyPOI it is 20, and only its header
 * takes the 10-point font; the other columns are 20 wide in both.
 */
@Tag(name = "水量报表返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaterQuantityDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;

    /**
     * 统计周期
     */
    @ExcelProperty(value = "统计周期")
    @ColumnWidth(40)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Schema(description = "统计周期")
    @Excel(name = "统计周期", width = 20)
    private String totalDate;

    /**
     * 处理水量（m³）
     */
    @ExcelProperty("处理水量（m³）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "处理水量（m³）")
    @Excel(name = "处理水量（m³）", width = 20)
    private String waterQuantity;

    /**
     * 同比（%）
     */
    @ExcelProperty("同比（%）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "同比（%）")
    @Excel(name = "同比（%）", width = 20)
    private String yoy;

    /**
     * 环比（%）
     */
    @ExcelProperty("环比（%）")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "环比（%）")
    @Excel(name = "环比（%）", width = 20)
    private String quq;

    @ExcelIgnore
    @Hidden
    private String groupField;

}
