/*
 * Read-side view of a parameter-to-factor binding that adds the factor code; unlike the bind DTO,
 * it has no validation.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 任务参数因子详情
 */
@Data
public class TaskParamFactorDetailDTO {

    @Schema(description = "参数编码，如x1、x2")
    private String parameter;

    @Schema(description = "因子id")
    private Long factorId;

    @Schema(description = "因子编码")
    private String factorCode;
}
