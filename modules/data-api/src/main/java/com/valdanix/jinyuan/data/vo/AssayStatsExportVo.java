/*
 * Describes one row of the assay statistics spreadsheet written with EasyExcel: each field becomes
 * a column headed by its ExcelProperty text, 20 characters wide, with cells centred vertically.
 * Lombok supplies accessors, a builder and both constructors, so callers fill rows with the
 * builder and hand a list of them to the writer.
 */
package com.valdanix.jinyuan.data.vo;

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

/**
 * The all-args constructor takes fields in declaration order, which is also the column order since
 * no index is set, so moving a field shifts both.
 */
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "化验报表导出模型")
public class AssayStatsExportVo {

    /**
     * Only this header sets a font height of 10 points; the other headers keep the writer's
     * default head style.
     */
    @ExcelProperty(value = "化验时间")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Schema(description = "化验时间")
    String displayTime;

    @ExcelProperty(value = "化验人员")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "化验人员名称")
    String assayUserName;

    @ExcelProperty(value = "矿区名称")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "矿区名称")
    String miningAreaName;
    @ExcelProperty(value = "进出水类型")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "进出水类型")
    String functionTypeName;

    @ExcelProperty(value = "分析项目")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "分析项目")
    String itemName;

    /**
     * The upper limit is declared before the lower, so its column comes first in the sheet.
     */
    @ExcelProperty(value = "合格浓度上限")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "合格浓度上限")
    String qualifiedRangeMax;

    @ExcelProperty(value = "合格浓度下限")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "合格浓度下限")
    String qualifiedRangeMin;

    @ExcelProperty(value = "浓度单位")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "浓度单位")
    String unit;

    /**
     * Every value, counts included, is a String, so numbers must be formatted before building the
     * row and land as text cells.
     */
    @ExcelProperty(value = "采样次数")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "采样次数")
    String assayNum;

    /**
     * No rounding happens here; the caller decides the precision of these three values.
     */
    @ExcelProperty(value = "检测浓度 - 平均值")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "检测浓度 - 平均值")
    String avgConcentration;

    @ExcelProperty(value = "检测浓度 - 最大值")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "检测浓度 - 最大值")
    String maxConcentration;

    @ExcelProperty(value = "检测浓度 - 最小值")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "检测浓度 - 最小值")
    String minConcentration;
}
