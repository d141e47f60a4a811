/*
 * Result object for dosing prediction control, built through the Lombok builder, describing a
 * dosing pump with its adjusted flow and frequency values.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingPredictionControlResDTO {

    @Schema(description = "id")
    String id;

    @Schema(description = "调整后的加药量(L/h)")
    Double adjustedFlow;

    @Schema(description = "调整后的频率")
    Double adjustedHz;

    @Schema(description = "加药泵Code")
    String dosingPumpCode;

    @Schema(description = "加药泵名称")
    String dosingPumpName;

    @Schema(description = "前馈频率")
    Double predictionHz;

    @Schema(description = "反馈频率")
    Double feedbackHz;

    @Schema(description = "偏移频率")
    Double offsetHz;

    /**
     * Held as a String, so its format is whatever the code filling it chooses.
     */
    @Schema(description = "时间")
    String time;
}
