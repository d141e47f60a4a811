/*
 * Wider row model for the same kind of export, adding SS, temperature, pH, PAC and PAM readings to
 * the date, area and line columns. The two libraries it targets produce different sheets.
 * EasyExcel honours @ExcelIgnore and drops two columns, while EasyPoi reads only @Excel and writes
 * every field. No index or order value is set, so EasyExcel's column order follows field
 * declaration order, and moving a field moves its column.
 */
package com.valdanix.jinyuan.data.vo;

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

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "化验报表导出模型")
public class ProductionStatsExportVo {

    /**
     * As in the smaller model, the 10-point header font is set on this column only.
     */
    @Schema(description = "日期")
    @ExcelProperty(value = "日期")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Excel(name = "日期", width = 20)
    String displayTime;


    @Schema(description = "矿区名称")
    @ExcelProperty(value = "矿区名称")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "矿区名称", width = 20)
    String miningAreaName;


    @Schema(description = "生产线名称")
    @ExcelProperty(value = "生产线名称")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "生产线名称", width = 20)
    String productLineName;


    /**
     * Headers come from the annotation strings in both libraries, so a field rename does not
     * change the sheet.
     */
    @Schema(description = "进水SS")
    @ExcelProperty(value = "进水SS")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "进水SS", width = 20)
    Double inSs;

    @Schema(description = "进水温度")
    @ExcelIgnore
    @Excel(name = "进水温度", width = 20)
    Double inWd;

    /**
     * Same split as the temperature field: this column appears only in EasyPoi output.
     */
    @Schema(description = "进水PH")
    @ExcelIgnore
    @Excel(name = "进水PH", width = 20)
    Double inPh;

    @Schema(description = "出水SS")
    @ExcelProperty(value = "出水SS")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "出水SS", width = 20)
    Double outSs;

    @Schema(description = "进水浊度")
    @ExcelProperty(value = "进水浊度")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "进水浊度", width = 20)
    Double inZd;

    @Schema(description = "出水浊度")
    @ExcelProperty(value = "出水浊度")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "出水浊度", width = 20)
    Double outZd;

    @Schema(description = "PAC")
    @ExcelProperty(value = "PAC")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "PAC", width = 20)
    Double pac;

    @Schema(description = "PAM")
    @ExcelProperty(value = "PAM")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "PAM", width = 20)
    Double pam;

}
