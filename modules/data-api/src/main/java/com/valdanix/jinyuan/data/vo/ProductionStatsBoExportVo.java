/*
 * Row model for a spreadsheet export of per-line readings: a date label, area and line names, and
 * two numeric readings. Each field carries annotations for two Excel libraries, EasyExcel through
 * @ExcelProperty and its style annotations and EasyPoi through @Excel, so either library can write
 * the class. Lombok supplies the accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;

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
public class ProductionStatsBoExportVo {


    /**
     * Only this field sets a header font size, so EasyExcel applies the 10-point header font to
     * the date column alone.
     */
    @Schema(description = "日期")
    @ExcelProperty(value = "日期")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Excel(name = "日期", width = 20)
    String displayTime;


    /**
     * Both libraries take header text from the annotation strings rather than the field name, so
     * renaming a field leaves the sheet unchanged.
     */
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
     * The boxed Double lets a missing reading stay null instead of defaulting to 0.
     */
    @Schema(description = "进水累计流量")
    @ExcelProperty(value = "进水累计流量")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "进水累计流量", width = 20)
    Double inWater;

    @Schema(description = "进水浊度")
    @ExcelProperty(value = "进水浊度")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "进水浊度", width = 20)
    Double inZd;

}
