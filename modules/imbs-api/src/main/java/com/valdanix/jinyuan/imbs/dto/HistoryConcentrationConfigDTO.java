/*
 * Records one historical dosing configuration for a mining area and production line: the set and
 * actual PAC and PAM concentrations and the period it was in effect.
 */
package com.valdanix.jinyuan.imbs.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HistoryConcentrationConfigDTO {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "加药浓度")
    private BigDecimal concentration;

    @Schema(description = "实际 PAC 加药浓度")
    private BigDecimal pacActualConcentration;

    @Schema(description = "PAM 加药浓度")
    private BigDecimal pamConcentration;

    @Schema(description = "实际 PAM 加药浓度")
    private BigDecimal pamActualConcentration;

    /**
     * LocalDateTime carries no time zone, so the exact instants of this window depend on the zone
     * that producers and consumers assume.
     */
    @Schema(description = "生效时间")
    private LocalDateTime startTime;

    @Schema(description = "失效时间")
    private LocalDateTime endTime;
}
