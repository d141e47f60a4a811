/*
 * Response body for the cockpit dosing panel, pairing each numeric reading (inlet and outlet
 * suspended solids, inlet flow, dosing flow, predicted dose) with its own unit string, alongside
 * the model status; Lombok's @Data generates the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "综合驾驶舱 基础信息返回")
public class CockpitDosingRes {

    @Schema(description = "入水ss")
    private Double inSS;

    /**
     * Each unit is a separate string beside its value, so the client labels a reading with
     * whatever unit is returned rather than assuming a fixed one.
     */
    @Schema(description = "入水ss单位")
    private String inSSUnit;

    @Schema(description = "入水流量")
    private Double inFlow;

    @Schema(description = "入水流量单位")
    private String inFlowUnit;

    @Schema(description = "加药流量")
    private Double dosageFlow;

    @Schema(description = "加药流量单位")
    private String dosageFlowUnit;

    @Schema(description = "出水ss")
    private Double outSS;

    @Schema(description = "出水ss单位")
    private String outSSUnit;

    @Schema(description = "预测加药量 只有模型开启才需要")
    private Double dosingPrediction;

    @Schema(description = "预测加药量单位")
    private String dosingPredictionUnit;

    @Schema(description = "模型状态")
    private Integer modelStatus;
}
