/*
 * Response DTO for one prediction record: the prediction time and the predicted SS and turbidity
 * values, all held as strings. It has no builder.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DosingPredictionRecordResDTO {
    @Schema(description = "预测时间")
    String predictionTime;
    @Schema(description = "预测出水SS(mg/L)")
    String outSsProposal;
    @Schema(description = "预测浊度SS(mg/L)")
    String outZdProposal;
    @Schema(description = "加药泵名称")
    String processingUnitName;

}
