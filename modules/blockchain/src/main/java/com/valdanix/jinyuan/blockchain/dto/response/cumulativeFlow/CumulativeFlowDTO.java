/*
 * Holds one instrument's cumulative flow row: its code, name and unit, an initial flow value with
 * its time, and the cumulative flow up to a later time. The same class serves as an OpenAPI
 * response schema and as an EasyPOI Excel export row, with one 20-wide column per field.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Every field, including the times and flow values, is a String, so any number or date formatting
 * has to happen before the value is set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CumulativeFlowDTO {
    /**
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    @Excel(name = "仪表编码", width = 20)
    private String instrumentCode;

    /**
     * 仪表名称
     */
    @Schema(description = "仪表名称")
    @Excel(name = "仪表名称", width = 20)
    private String instrumentName;
    /**
     * 仪表单位
     */
    @Schema(description = "仪表单位")
    @Excel(name = "仪表单位", width = 20)
    private String instrumentUnit;

    /**
     * 初始化流量 时间
     */
    @Schema(description = "初始化流量时间")
    @Excel(name = "初始化流量时间", width = 20)
    private String initFlowTime;

    /**
     * 初始化流量 值
     */
    @Schema(description = "初始化流量值")
    @Excel(name = "初始化流量值", width = 20)
    private String initFlow;

    /**
     * 累计 至 时间
     */
    @Schema(description = "累计至时间")
    @Excel(name = "累计至时间", width = 20)
    private String dataTime;
    /**
     * 累计 至 流量值
     */
    @Schema(description = "累计流量值")
    @Excel(name = "累计流量值", width = 20)
    private String cumulativeFlow;
}
