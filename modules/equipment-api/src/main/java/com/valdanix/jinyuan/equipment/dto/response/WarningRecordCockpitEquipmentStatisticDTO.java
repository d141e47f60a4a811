/*
 * Holds fault and offline counts with their rates for a cockpit equipment statistic; rates are
 * Strings, formatted before being set.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class WarningRecordCockpitEquipmentStatisticDTO {

    @Schema(description = "故障数量")
    private Integer faultCount;

    @Schema(description = "故障率")
    private String faultRate;

    @Schema(description = "离线数量")
    private Integer offlineCount;

    @Schema(description = "离线率")
    private String offlineRate;

}
