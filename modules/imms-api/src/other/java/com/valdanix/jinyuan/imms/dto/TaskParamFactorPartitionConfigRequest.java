/*
 * Request that sets a task's parameter partition configuration; both the task id and the partition
 * data must be present.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.TaskParamPartitionData;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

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
