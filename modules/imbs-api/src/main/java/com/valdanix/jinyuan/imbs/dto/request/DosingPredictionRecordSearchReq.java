/*
 * Filter for dosing prediction records by mining area, product line and time range. The times stay
 * as strings in yyyy-MM-dd HH:mm:ss form and are not parsed here.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 加药预测记录分页查询
 */
@Data
public class DosingPredictionRecordSearchReq {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
