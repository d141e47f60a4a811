/*
 * Response DTO for one dosing-pump control suggestion: the adjusted flow and pump frequency at a
 * given time, all held as strings.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 加药预测控制建议
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingPredictionControlResDTO {
    /**
     * Text, so the L/h unit is not checked by the type.
     */
    @Schema(description = "调整后的加药量(L/h)")
    String adjustedFlow;
    @Schema(description = "调整后的频率")
    String adjustedHz;
    @Schema(description = "时间")
    String time;
    @Schema(description = "加药泵名称")
    String dosingPumpName;
}
