/*
 * Links a business, either a dosage or a water quality prediction, to the dosing task it uses.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class BusinessTaskConfigDTO {
    @Schema(description = "业务id")
    private Long businessId;

    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    private Integer businessType;

    @Schema(description = "加药任务id")
    private Long taskId;
}
