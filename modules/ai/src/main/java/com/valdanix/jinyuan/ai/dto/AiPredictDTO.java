/*
 * Holds the prediction service's reply: the recognised category name.
 */
package com.valdanix.jinyuan.ai.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 预测服务的返回：识别出的分类名
 */
@Data
public class AiPredictDTO {

    @Schema(description = "分类名")
    private String label;
}
