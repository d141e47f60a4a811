/*
 * Optional mining area and production line id filters; neither is validated.
 */
package com.valdanix.jinyuan.config.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipFactorPageReq {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;
}
