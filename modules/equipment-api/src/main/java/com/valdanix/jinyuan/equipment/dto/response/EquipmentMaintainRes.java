/*
 * Response pairing a control code with its latest maintenance and repair times, both LocalDateTime
 * values without a zone. Lombok @Data generates the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description="设备维养时间返回")
public class EquipmentMaintainRes {
    /**
     * 控制编码
     */
    @Schema(description = "控制编码")
    private String code;
    /**
     * 最后保养时间
     */
    @Schema(description = "最后保养时间")
    private LocalDateTime maintainTime;
    /**
     * 最后维修时间
     */
    @Schema(description = "最后维修时间")
    private LocalDateTime repairTime;
}
