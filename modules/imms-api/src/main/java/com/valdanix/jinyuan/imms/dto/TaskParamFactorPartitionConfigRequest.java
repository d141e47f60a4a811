/*
 * Request body carrying a task id and that task's parameter partition data; Bean Validation
 * requires both fields.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.TaskParamPartitionData;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class TaskParamFactorPartitionConfigRequest {

    @Schema(description = "任务id", required = true)
    @NotNull(message = "任务id不能为空！")
    private Integer taskId;

    @Schema(description = "任务参数分段数据")
    @Valid
    @NotNull(message = "参数分段配置不能为空！")
    private TaskParamPartitionData taskParamPartitionData;
}
