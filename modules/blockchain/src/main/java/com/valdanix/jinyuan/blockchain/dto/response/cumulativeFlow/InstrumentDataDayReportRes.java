/*
 * Holds one row of an instrument's daily reading report: mining area, production line, instrument
 * identity, unit, type, and the reading with its time. Schema annotations describe the fields for
 * OpenAPI, Excel annotations map them to spreadsheet columns, and ExcelIgnore fields are left out
 * of the sheet.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder needs the all-args constructor declared here, because the explicit no-args constructor
 * stops Lombok from generating one for it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentDataDayReportRes implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID")
    @ExcelIgnore
    private Long id;

    @Schema(description = "矿区编码")
    @Excel(name = "矿区编码", width = 20)
    private String miningAreaCode;

    @Schema(description = "矿区名称")
    @Excel(name = "矿区名称", width = 20)
    private String miningAreaName;

    @Schema(description = "产线编码")
    @Excel(name = "产线编码", width = 20)
    private String productLineCode;

    @Schema(description = "产线名称")
    @Excel(name = "产线名称", width = 20)
    private String productLineName;

    @Schema(description = "仪表编码")
    @Excel(name = "仪表编码", width = 20)
    private String instrumentCode;

    @Schema(description = "仪表名称")
    @Excel(name = "仪表名称", width = 20)
    private String instrumentName;

    /**
     * The exported column header differs from this field's schema description.
     */
    @Schema(description = "仪表单位")
    @Excel(name = "数据单位", width = 20)
    private String instrumentUnit;

    /**
     * Only instrumentTypeName is exported; this numeric code stays out of the sheet.
     */
    @Schema(description = "仪表属性")
    @ExcelIgnore
    private Integer instrumentType;

    @Schema(description = "仪表属性名称")
    @Excel(name = "仪表属性名称", width = 20)
    private String instrumentTypeName;

    /**
     * The reading and its time are kept as strings, so they are exported as the text they hold.
     */
    @Schema(description = "仪表监测数值")
    @Excel(name = "仪表监测数值", width = 20)
    private String dataVal;

    @Schema(description = "数据时间")
    @Excel(name = "数据时间", width = 20)
    private String dataTime;

    @Schema(description = "创建时间")
    @ExcelIgnore
    private LocalDateTime createTime;
}
