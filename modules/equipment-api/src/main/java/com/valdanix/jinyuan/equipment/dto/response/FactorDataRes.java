/*
 * Holds one factor reading for one piece of equipment, keyed by equipment and factor codes, with a
 * timestamp and a text value.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class FactorDataRes {
    @Schema(description = "设备编码")
    private String equipmentCode;

    @Schema(description = "因子编码")
    private String factorCode;

    /**
     * LocalDateTime carries no zone or offset.
     */
    @Schema(description = "时间")
    private LocalDateTime dataTime;

    /**
     * Stored as a String, so no numeric type is imposed.
     */
    @Schema(description = "值")
    private String value;

}
