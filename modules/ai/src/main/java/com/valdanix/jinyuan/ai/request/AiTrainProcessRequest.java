/*
 * Progress report posted by the training program. Its snake_case field names match the JSON keys
 * through the generated getters, and id is the training record; no field is validated, so any may
 * be null.
 */
package com.valdanix.jinyuan.ai.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 训练程序上报的训练过程（字段名同训练程序）
 */
@Data
public class AiTrainProcessRequest {

    @Schema(description = "训练记录id")
    private Long id;

    @Schema(description = "总轮数")
    private Integer total_epoch;

    @Schema(description = "当前轮数")
    private Integer current_epoch;

    @Schema(description = "步数")
    private Integer step;

    @Schema(description = "训练准确率")
    private Double train_accuracy;
}
