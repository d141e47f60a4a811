/*
 * Holds the state of one device with its open warning, if any.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Open fault or offline warning of a device.
 */
@Data
@Schema(description = "设备监测预警")
public class EquipmentWarnDTO {

    /**
     * 1 normal, 2 warning, 3 fault, 4 offline.
     */
    @Schema(description = "状态 1:正常 2:预警 3:故障 4:离线")
    private Integer status;

    @Schema(description = "预警开始时间")
    private String startTime;

    @Schema(description = "预警描述")
    private String description;
}
