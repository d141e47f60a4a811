/*
 * Request body for saving one instrument's alarm settings: two alarm levels, each with a lower and
 * an upper threshold, a comparison code for each bound and a duration in minutes. Lombok generates
 * the accessors, equals and hashCode.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
@Schema(description = "预警设置保存")
public class WarningSettingSaveReq {

    /**
     * This is the only constrained field. When the request is validated, a null, empty or
     * whitespace-only code is rejected, while every threshold, condition and duration may stay
     * null.
     */
    @Schema(description = "仪表编码")
    @NotBlank(message = "编码不可为空")
    private String instrumentCode;

    @Schema(description = "I级报警最小判断条件 1：小于 2：小于等于")
    private Integer oneMinCondition;

    @Schema(description = "I级最小阈值")
    private Double oneMinThreshold;

    @Schema(description = "I级报警最大判断条件 3：大于 4：大于等于")
    private Integer oneMaxCondition;

    @Schema(description = "I级最大阈值")
    private Double oneMaxThreshold;

    @Schema(description = "I级持续时长（min）")
    private Double oneMaxDuration;

    @Schema(description = "II级报警最小判断条件 1：小于 2：小于等于")
    private Integer twoMinCondition;

    @Schema(description = "II级最小阈值 1：小于 2：小于等于")
    private Double twoMinThreshold;

    @Schema(description = "II级报警最大判断条件 3：大于 4：大于等于")
    private Integer twoMaxCondition;

    @Schema(description = "II级最大阈值")
    private Double twoMaxThreshold;

    @Schema(description = "II级持续时长（min）")
    private Double twoMaxDuration;
}
