/*
 * Final result reported by the training program for training record id: the weight file path, the
 * label file path and the best accuracy, none of them validated.
 */
package com.valdanix.jinyuan.ai.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 训练程序上报的训练结果（字段名同训练程序）
 */
@Data
public class AiTrainResultRequest {

    @Schema(description = "训练记录id")
    private Long id;

    @Schema(description = "模型权重文件")
    private String weight_path;

    @Schema(description = "分类标签文件")
    private String label_path;

    @Schema(description = "最佳准确率")
    private Double best_accuracy;
}
