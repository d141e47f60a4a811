/*
 * Request to bind parameter factor configurations to a required task id.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Data
public class TaskParamFactorBindRequest {

    @Schema(description = "任务id", required = true)
    @NotNull(message = "任务id不能为空！")
    private Integer taskId;

    @Schema(description = "参数因子配置列表")
    @Valid
    private List<TaskParamFactorBindDTO> paramFactorConfigs;
}
