/*
 * Requests a model calculation for the task with the given Integer id, passing that task's inputs
 * as FittingData.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.FittingData;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 模型计算请求: 按任务的模型计算一组自变量
 */
@Data
public class CalculatorRequest {

    @Schema(description = "任务id")
    private Integer taskId;

    @Schema(description = "计算数据")
    private FittingData data;
}
