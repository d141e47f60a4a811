/*
 * Validation accuracy reported per epoch by the training program; AiTrainValidAccuracyServiceImpl
 * stores it only when id, the training record id, is present.
 */
package com.valdanix.jinyuan.ai.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 训练程序上报的验证集准确率（字段名同训练程序）
 */
@Data
public class AiTrainValidAccuracyRequest {

    @Schema(description = "训练记录id")
    private Long id;

    @Schema(description = "总轮数")
    private Integer total_epoch;

    @Schema(description = "当前轮数")
    private Integer current_epoch;

    @Schema(description = "验证集准确率")
    private Double valid_accuracy;
}
