/*
 * One page row naming a mining area and a production line by both id and display name.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipFactorPageRes {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线名称")
    private String productLineName;
}
