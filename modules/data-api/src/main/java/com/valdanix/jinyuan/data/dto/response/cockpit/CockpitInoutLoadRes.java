/*
 * Load-rate row for one production line, with capacity, live inflow and load rate held as display
 * strings.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "负荷率")
public class CockpitInoutLoadRes {
    /**
     * Text fields default to "-", so an unfilled value shows a dash; the line id and name stay
     * null.
     */
    @Schema(description = "处理能力")
    private String sewageTreatmentCapacity = "-";

    @Schema(description = "实时进水量")
    private String inWater = "-";
    @Schema(description = "产线id")
    private String productLineId;
    @Schema(description = "产线")
    private String productLineName;

    @Schema(description = "负荷率")
    private String loadRate = "-";

}
