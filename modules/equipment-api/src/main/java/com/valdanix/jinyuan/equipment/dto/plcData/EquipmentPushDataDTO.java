/*
 * Holds one device's pushed data: its identity, an enable flag, factor values keyed by string, a
 * map from integer type to factor code, and a warning flag.
 */
package com.valdanix.jinyuan.equipment.dto.plcData;

import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.Data;

@Data
public class EquipmentPushDataDTO {

    @Schema(description = "设备编码")
    private String code;

    @Schema(description = "设备名称")
    private String name;

    /**
     * Boxed Integer, so it may be null as well as 1 or 0.
     */
    @Schema(description = "是否启用 1：是 0：否")
    private Integer enable;

    @Schema(description = "值")
    private Map<String, FactorDataDTO> factorDataMap;

    @Schema(description = "类型因子编码对应")
    private Map<Integer, String> typeFactorMap;

    @Schema(description = "是否预警")
    private Boolean ifWarn;
}
