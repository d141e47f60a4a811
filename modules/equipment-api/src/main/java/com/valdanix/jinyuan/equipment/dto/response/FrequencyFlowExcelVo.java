/*
 * Row model for exporting one pump's frequency-to-flow pairs to a spreadsheet through EasyPOI,
 * where Lombok's @Data generates the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * @Description 频率与流量关系表 Vo
 **/
@Data
@Schema(description = "频率与流量关系导出Vo")
public class FrequencyFlowExcelVo {

    @ExcelIgnore
    private Long id;

    @Excel(name = "频率（HZ）",width = 20)
    @Schema(description = "频率（HZ）")
    private Integer frequency;

    @Excel(name = "流量（L/H）",width = 20)
    @Schema(description = "流量（L/H）")
    private Double flow;

    /**
     * The pump code and name travel with each row but are excluded from the sheet, so only
     * frequency and flow become columns.
     */
    @ExcelIgnore
    @Schema(description = "加药泵编号")
    private String dosagePumpCode;

    @ExcelIgnore
    @Schema(description = "加药泵名称")
    private String dosagePumpName;
}
