/*
 * Requests a calculation by business rather than by task. businessId and businessType pick the
 * bound task, and data holds the x1–x3 inputs plus extra formula parameters.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.FittingData;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 按业务计算请求: 用业务绑定的任务计算
 */
@Data
public class CalculatorBusinessRequest {

    @Schema(description = "业务id")
    private Long businessId;

    @Schema(description = "业务类型 1.加药量预测 2.水质预测")
    private Integer businessType;

    @Schema(description = "计算数据")
    private FittingData data;
}
