/*
 * Response body for device running statistics: fault and offline counts as integers, with their
 * rates as Double; Lombok Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 运行数据出参
 */
@Data
@Schema(description = "统计分析专题 运行数据返回")
public class RunningDataRes {

    @Schema(description = "设备故障数量")
    private Integer errorNum;

    @Schema(description = "设备故障率")
    private Double errorRate;

    @Schema(description = "设备离线数量")
    private Integer offlineNum;

    @Schema(description = "设备离线率")
    private Double offlineRate;
}
