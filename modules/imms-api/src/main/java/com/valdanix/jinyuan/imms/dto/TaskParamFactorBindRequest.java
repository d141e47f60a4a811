/*
 * Request body that binds parameter factor configurations to a task; Lombok generates the
 * accessors and Bean Validation checks the annotated fields.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class TaskParamFactorBindRequest {

    @Schema(description = "任务id", required = true)
    @NotNull(message = "任务id不能为空！")
    private Integer taskId;

    @Schema(description = "参数因子配置列表")
    @Valid
    private List<TaskParamFactorBindDTO> paramFactorConfigs;
}
