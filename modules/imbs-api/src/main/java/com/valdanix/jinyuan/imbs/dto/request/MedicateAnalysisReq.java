/*
 * Query for dosing analysis of one water treatment unit over a time range, with both bounds given
 * as yyyy-MM-dd HH:mm:ss strings.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 加药分析查询
 */
@Data
public class MedicateAnalysisReq {

    @Schema(description = "水处理单元ID")
    private String processingUnitId;

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
