/*
 * Describes one row of the cumulative-flow settlement report. The same row serves as an API
 * response body, described by the Swagger Schema annotations, and as an EasyExcel export row.
 * Lombok generates the accessors, a builder and both constructors. Fields marked ExcelProperty
 * become spreadsheet columns under the given header text, while ExcelIgnore fields appear only in
 * the API response.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.annotation.write.style.HeadFontStyle;
import com.alibaba.excel.enums.poi.VerticalAlignmentEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SettlementReportListRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id goes out in the API response, but ExcelIgnore keeps it out of the exported sheet.
     */
    @Schema(description = "ID")
    @ExcelIgnore
    private Long id;

    @ExcelProperty("仪表编号")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @HeadFontStyle(fontHeightInPoints = 10)
    @Schema(description = "仪表编号")
    private String instrumentCode;

    /**
     * The raw area id is left out of the export; the readable area name below fills that column
     * instead.
     */
    @ExcelIgnore
    @Schema(description = "所属矿区")
    private String miningAreaId;

    @ExcelProperty("所属矿区")
    @ColumnWidth(20)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    @Schema(description = "仪表名称")
    @ExcelProperty("仪表名称")
    @ColumnWidth(40)
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    private String instrumentName;

    /**
     * The unit is sent to API clients only, so exported flow columns carry no unit text.
     */
    @ExcelIgnore
    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "生成时间")
    @ExcelProperty("生成时间")
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @ColumnWidth(40)
    private String dataTime;

    /**
     * All flow figures are held as strings, so they are written to the sheet as text exactly as
     * supplied. No arithmetic in this class ties start, end, period and total values together.
     */
    @ExcelProperty("期初累计流量数值")
    @Schema(description = "期初累计流量数值")
    @ColumnWidth(20)
    private String startCumulateFlow;

    @ExcelProperty("期末累计流量数值")
    @Schema(description = "期末累计流量数值")
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @ColumnWidth(20)
    private String endCumulateFlow;

    @ExcelProperty("本期处理量")
    @Schema(description = "本期处理量")
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @ColumnWidth(20)
    private String dealFlow;

    /**
     * The area total is a field of every row, so rows in the same area each carry their own copy.
     */
    @ExcelProperty("本矿区合计处理量")
    @Schema(description = "本矿区合计处理量")
    @ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
    @ColumnWidth(20)
    private String totalFlow;

}
