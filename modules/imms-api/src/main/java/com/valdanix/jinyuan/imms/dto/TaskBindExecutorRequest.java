/*
 * Links a task id to an executor id; neither field has validation, so either may arrive null.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class TaskBindExecutorRequest {

    @Schema(description = "任务id")
    private Integer taskId;

    @Schema(description = " 执行器id")
    private Long executorId;
}
