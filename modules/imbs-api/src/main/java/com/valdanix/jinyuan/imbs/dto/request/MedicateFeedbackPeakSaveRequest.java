/*
 * Carries the input for creating a feedback peak setting on one production line: the line ID plus
 * integer minimum and maximum feedback, each required under validation.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 新建加药反馈峰值配置
 **/
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MedicateFeedbackPeakSaveRequest {
    @Schema(description = "产线")
    @NotNull(message = "产线id不能为空！")
    private String productLineId;
    @NotNull(message = "反馈最大值不能为空！")
    @Schema(description = "反馈最大值")
    private Integer feedbackMax;
    @NotNull(message = "反馈最小值不能为空！")
    @Schema(description = "反馈最小值")
    private Integer feedbackMin;

}
