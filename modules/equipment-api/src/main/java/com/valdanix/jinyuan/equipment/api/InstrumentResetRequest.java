/*
 * Query for the reset records of one flow instrument between a start and an end time. Both times
 * are sent as yyyy-MM-dd HH:mm:ss strings and are not parsed here.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 流量仪表重置记录查询
 */
@Data
@Schema(description = "流量仪表重置记录查询")
public class InstrumentResetRequest {

    @Schema(description = "仪表编码")
    private String code;

    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
