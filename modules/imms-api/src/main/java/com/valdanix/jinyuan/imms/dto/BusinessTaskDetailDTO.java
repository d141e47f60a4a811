/*
 * Links a business, identified by id and type, to its dosing task id, and can also carry the full
 * TaskDTO for that task.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 业务加药任务配置详情
 */
@Data
public class BusinessTaskDetailDTO {

    @Schema(description = "业务id")
    private Long businessId;

    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    private Integer businessType;

    @Schema(description = "加药任务id")
    private Long taskId;

    @Schema(description = "任务信息")
    private TaskDTO task;
}
