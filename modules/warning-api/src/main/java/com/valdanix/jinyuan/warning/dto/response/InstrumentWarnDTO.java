/*
 * Holds the latest reading of an instrument, its thresholds and any open warning.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Latest value, thresholds and open warning of an instrument.
 */
@Data
@Schema(description = "仪表监测预警")
public class InstrumentWarnDTO {

    /**
     * The reading and both thresholds are strings, so compare them only after parsing.
     */
    @Schema(description = "实时数值")
    private String dataVal;

    @Schema(description = "状态 1:正常 2:预警 3:故障 4:离线")
    private Integer status;

    @Schema(description = "最小阈值")
    private String minThreshold;

    @Schema(description = "最大阈值")
    private String maxThreshold;

    @Schema(description = "预警开始时间")
    private String startTime;

    @Schema(description = "预警描述")
    private String description;
}
