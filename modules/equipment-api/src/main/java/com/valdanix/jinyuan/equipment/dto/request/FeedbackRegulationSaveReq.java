/*
 * Request to save the feedback-regulation percentage for one mining area and production line,
 * updating an existing record when id is given.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description：反馈调节配置
 **/
@Data
@NoArgsConstructor
@Schema(description = "反馈调节百分比保存请求")
public class FeedbackRegulationSaveReq {
    @Schema(description = "ID 编辑必传")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * NotNull is the only check, so any double, including negative or very large values, passes
     * validation.
     */
    @Schema(description = "百分比")
    @NotNull(message = "百分比不可为空")
    private Double percentage;
}
