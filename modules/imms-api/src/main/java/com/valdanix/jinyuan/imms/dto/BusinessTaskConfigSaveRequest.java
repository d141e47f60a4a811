/*
 * Request body that links a business to a dosing task. The @NotNull checks on all three fields run
 * only when the framework validates the request.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 业务加药任务配置请求
 *
 */
@Data
public class BusinessTaskConfigSaveRequest {

    @Schema(description = "业务id")
    @NotNull(message = "业务id不能为空！")
    private Long businessId;

    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    @NotNull(message = "业务类型不能为空！")
    private Integer businessType;

    @Schema(description = "加药任务id")
    @NotNull(message = "加药任务id不能为空！")
    private Long taskId;

    
}
