/*
 * Create-or-edit payload for one frequency-to-flow pairing of a dosage pump, checked with Bean
 * Validation before it is saved.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Schema(description = "频率流量保存请求")
@Data
public class FrequencyFlowSaveReq {

    /**
     * Left null when creating; the description says editing must send it, but no constraint on
     * this field requires it.
     */
    @Schema(description = "ID 编辑必传")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "频率")
    @NotNull(message = "频率不可为空")
    private Integer frequency;

    @Schema(description = "流量")
    @NotNull(message = "流量不可为空")
    private Double flow;

    @Schema(description = "加药泵编码")
    @NotBlank(message = "加药泵编码不可为空")
    private String dosagePumpCode;

    /**
     * Has no constraint, so null or blank text passes validation.
     */
    @Schema(description = "修改原因")
    private String executionReason;
}
