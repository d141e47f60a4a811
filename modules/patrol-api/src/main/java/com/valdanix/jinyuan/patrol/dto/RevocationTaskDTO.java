/*
 * Request body for revoking a task; Bean Validation rejects it when the task configuration id is
 * null.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 撤销任务实体
 */
@Data
public class RevocationTaskDTO {

    @Schema(description = "任务配置ID")
    @NotNull(message = "任务配置ID要求非空")
    Long taskConfigId;

}
