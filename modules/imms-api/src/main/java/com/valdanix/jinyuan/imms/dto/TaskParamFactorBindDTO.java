/*
 * Binds a task parameter code such as x1 to a factor id. When Bean Validation runs, a null or
 * empty parameter, or a null factorId, is rejected with the messages given.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 任务参数与因子的绑定
 */
@Data
public class TaskParamFactorBindDTO {

    @Schema(description = "参数编码，如x1、x2")
    @NotEmpty(message = "参数编码不能为空！")
    private String parameter;

    @Schema(description = "因子id")
    @NotNull(message = "因子id不能为空！")
    private Long factorId;
}
