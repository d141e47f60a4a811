/*
 * Holds one row of a daily cumulative-flow report: mining area, production line and instrument
 * identifiers, plus the accumulated flow value and its data time. The same class serves as the API
 * response schema and as the row model for two Excel libraries. EasyExcel uses @ExcelProperty and
 * @ColumnWidth, while EasyPoi uses @Excel. The two exports differ: miningAreaName and
 * productLineName carry no @Excel, so only EasyExcel writes them, and instrumentName is 40 wide in
 * EasyExcel but 20 in EasyPoi. cumulativeFlow and dataTime are Strings, so they are written
 * exactly as supplied, with no number or date formatting. Lombok generates accessors, a builder
 * and both constructors.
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

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 累计流量日报
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CumulativeFlowDayReportRes implements Serializable {


  /**
   * The version is fixed at 1L, so serialized instances stay readable across recompiles. Field
   * changes that break compatibility need this value changed.
   */
  private static final long serialVersionUID = 1L;

    @Schema(description = "ID")
    @ExcelIgnore
    private Long id;

    /**
     * 矿区编码
     */
    @ExcelProperty("矿区编码")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Schema(description = "矿区编码")
    @Excel(name = "矿区编码", width = 20)
    private String miningAreaCode;

    /**
     * 矿区id
     */
    @Schema(description = "矿区ID")
    @ExcelIgnore
    private String miningAreaId;

    /**
     * 矿区名称
     */
    @Schema(description = "矿区名称")
    @ExcelProperty("矿区名称")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    private String miningAreaName;

    /**
     * 产线ID
     */
    @Schema(description = "产线ID")
    @ExcelIgnore
    private String productLineId;

    /**
     * 产线编码
     */
    @ExcelProperty("产线编码")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "产线编码")
    @Excel(name = "产线编码", width = 20)
    private String productLineCode;

    /**
     * 产线名称
     */
    @Schema(description = "产线名称")
    @ExcelProperty("产线名称")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    private String productLineName;

    /**
     * 仪表编码
     */
    @ExcelProperty("仪表编码")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "仪表编码")
    @Excel(name = "仪表编码", width = 20)
    private String instrumentCode;

    /**
     * 仪表名称
     */
    @ExcelProperty("仪表名称")
    @ColumnWidth(40)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "仪表名称")
    @Excel(name = "仪表名称", width = 20)
    private String instrumentName;

    /**
     * 仪表单位
     */
    @ExcelProperty("数据单位")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "仪表单位")
    @Excel(name = "数据单位", width = 20)
    private String instrumentUnit;

    /**
     * 累计流量
     */
    @ExcelProperty("累计流量")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "累计流量")
    @Excel(name = "累计流量", width = 20)
    private String cumulativeFlow;

    /**
     * 数据时间
     */
    @ExcelProperty("数据时间")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "数据时间")
    @Excel(name = "数据时间", width = 20)
    private String dataTime;

    /**
     * 创建时间
     */
    @Schema(description = "创建时间")
    @ExcelIgnore
    private LocalDateTime createTime;
}
