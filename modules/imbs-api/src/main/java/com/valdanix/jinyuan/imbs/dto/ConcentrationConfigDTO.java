/*
 * Holds one production line's PAC and PAM dosing concentrations and conversion multipliers, tagged
 * with its mining area and production line identifiers and names.
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConcentrationConfigDTO {
    @Schema(description = "PAC 加药浓度")
    private Double pacConcentration;

    @Schema(description = "PAM 加药浓度")
    private Double pamConcentration;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区ID")
    private String miningAreaName;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线ID")
    private String productLineName;

    @Schema(description = "PAC转换倍数")
    private Double pacMultipleNum;

    @Schema(description = "PAM转换倍数")
    private Double pamMultipleNum;
}
