/*
 * One daily cumulative flow row, used both in the API response and in the Excel export. Every
 * field with ExcelProperty becomes a column headed by its text, while the three ExcelIgnore
 * identifiers stay out of the file.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 累计流量日报的一行(导出时共9列)
 */
@Data
public class CumulativeFlowDayReportRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept for the response only.
     */
    @ExcelIgnore
    private Long id;

    @Schema(description = "矿区编码")
    @ExcelProperty("矿区编码")
    private String miningAreaCode;

    @ExcelIgnore
    private String miningAreaId;

    @Schema(description = "矿区名称")
    @ExcelProperty("矿区名称")
    private String miningAreaName;

    @ExcelIgnore
    private String productLineId;

    @Schema(description = "产线编码")
    @ExcelProperty("产线编码")
    private String productLineCode;

    @Schema(description = "产线名称")
    @ExcelProperty("产线名称")
    private String productLineName;

    @Schema(description = "仪表编码")
    @ExcelProperty("仪表编码")
    private String instrumentCode;

    @Schema(description = "仪表名称")
    @ExcelProperty("仪表名称")
    private String instrumentName;

    @Schema(description = "仪表单位")
    @ExcelProperty("数据单位")
    private String instrumentUnit;

    /**
     * Held as a string, so the exported cell shows the text as given rather than a number.
     */
    @Schema(description = "累计流量")
    @ExcelProperty("累计流量")
    private String cumulativeFlow;

    @Schema(description = "数据时间")
    @ExcelProperty("数据时间")
    private String dataTime;
}
