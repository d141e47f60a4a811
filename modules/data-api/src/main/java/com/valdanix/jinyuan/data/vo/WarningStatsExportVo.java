/*
 * Holds one row of alarm statistics as pre-formatted strings for spreadsheet export. It carries
 * annotations for both the EasyExcel and Easypoi writers, plus OpenAPI schema text. Lombok
 * generates accessors, a builder and both constructors, so a row can be built or filled by setters
 * before an exporter writes it. Declaration order sets the EasyExcel column order.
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

/**
 * 化验报表导出模型
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "化验报表导出模型")
public class WarningStatsExportVo {

    /**
     * Only this column sets a 10-point header font, so the other headers keep the writer's
     * default. Every column here is 20 characters wide and vertically centred.
     */
    @ExcelProperty("报警时间")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Excel(name = "报警时间", width = 20)
    @Schema(description = "报警时间")
    String displayTime;

    /**
     * EasyExcel titles this column 所属厂站 while Easypoi titles it 矿区名称, so the header text depends
     * on which exporter writes the sheet.
     */
    @ExcelProperty("所属厂站")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "矿区名称", width = 20)
    @Schema(description = "矿区名称")
    String miningAreaName;

    @ExcelProperty("所属生产线")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "生产线名称", width = 20)
    @Schema(description = "生产线名称")
    String productLineName;

    @ExcelProperty("所属工艺单元")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "工艺单元名称", width = 20)
    @Schema(description = "工艺单元名称")
    String processUnitName;

    /**
     * A two-element header gives a two-row heading. EasyExcel merges adjacent columns that share
     * the first text, so this field and the next two sit under one 报警总数 cell, with their own
     * sub-titles beneath. Easypoi uses the flat name instead.
     */
    @ExcelProperty({"报警总数", "总数(次)"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "报警总数", width = 20)
    @Schema(description = "报警总数")
    String warningNum;

    @ExcelProperty({"报警总数", "已解除(次)"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "已解除报警数", width = 20)
    @Schema(description = "已解除报警数")
    String relieveWarningNum;

    @ExcelProperty({"报警总数", "未解除(次)"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "未解除报警数", width = 20)
    @Schema(description = "未解除报警数")
    String persistWarningNum;

    /**
     * Durations are plain strings, so their unit and format are whatever the caller supplies; the
     * writers do no time conversion.
     */
    @ExcelProperty({"报警持续时长", "平均值"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "报警平均持续时间", width = 20)
    @Schema(description = "报警平均持续时间")
    String avgWarnDuration;

    @ExcelProperty({"报警持续时长", "最大值"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "报警最大持续时间", width = 20)
    @Schema(description = "报警最大持续时间")
    String maxWarnDuration;

    @ExcelProperty({"报警持续时长", "最小值"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "报警最小持续时间", width = 20)
    @Schema(description = "报警最小持续时间")
    String minWarnDuration;

    /**
     * These three fields form the third merged group, 报警产生事件数量, and must stay adjacent for the
     * merge to hold.
     */
    @ExcelProperty({"报警产生事件数量", "已处理"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "已处理事件数", width = 20)
    @Schema(description = "已处理事件数")
    String processedEventNum;

    @ExcelProperty({"报警产生事件数量", "处理中"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "处理中事件数", width = 20)
    @Schema(description = "处理中事件数")
    String processingEventNum;

    /**
     * Being declared last, this is the right-most column of the sheet.
     */
    @ExcelProperty({"报警产生事件数量", "已失效"})
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Excel(name = "已失效事件数", width = 20)
    @Schema(description = "已失效事件数")
    String expiredEventNum;
}
