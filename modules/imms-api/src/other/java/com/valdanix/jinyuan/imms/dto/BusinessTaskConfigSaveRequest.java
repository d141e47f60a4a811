/*
 * Request body for saving a business-to-dosing-task link; bean validation rejects it, using the
 * messages shown, when any field is null.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class BusinessTaskConfigSaveRequest {

    @NotNull(message = "业务id不能为空！")
    @Schema(description = "业务id")
    private Long businessId;

    @NotNull(message = "业务类型不能为空！")
    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    private Integer businessType;

    @NotNull(message = "加药任务id不能为空！")
    @Schema(description = "加药任务id")
    private Long taskId;
}
