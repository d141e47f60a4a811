/*
 * Dashboard panel order per scene; sort lists the panel types in one comma-separated string.
 */
package com.valdanix.jinyuan.config.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 仪表盘设置
 */
@Data
public class InstrumentLibrartDTO {

    @Schema(description = "使用场景 1.驾驶舱 2.监控预警专题 3统计分析专题")
    private Integer type;

    @Schema(description = "面板类型排序，逗号分隔")
    private String sort;
}
