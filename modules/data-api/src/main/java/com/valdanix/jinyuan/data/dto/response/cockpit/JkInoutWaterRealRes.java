/*
 * Response holding the latest inlet and outlet water readings: one monitoring timestamp, then
 * flow, temperature, SS, level, pH and turbidity for each side. Unlike its sibling DTOs it is not
 * Serializable and has no class-level @Schema; Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description 进出口实时信息
 */
@Data
public class JkInoutWaterRealRes {

    /**
     * A single timestamp covers all twelve readings below.
     */
    @Schema(description = "最近监测时间")
    private LocalDateTime dataTime;

    /**
     * The readings are strings, so their units and precision are whatever the code filling them
     * produces.
     */
    @Schema(description = "进水流量")
    private String inFlow;

    @Schema(description = "进水温度")
    private String inTempter;

    @Schema(description = "进水ss")
    private String inSs;

    @Schema(description = "进水液位")
    private String inLevel;

    @Schema(description = "进水ph")
    private String inPh;

    @Schema(description = "进水浊度")
    private String inTur;

    @Schema(description = "出水流量")
    private String outFlow;

    @Schema(description = "出水温度")
    private String outTempter;

    @Schema(description = "出水ss")
    private String outSs;

    @Schema(description = "出水液位")
    private String outLevel;

    @Schema(description = "出水ph")
    private String outPh;

    @Schema(description = "出水浊度")
    private String outTur;
}
