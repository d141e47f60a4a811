/*
 * Query filter for paging frequency-flow records of one product line and dosage pump; validation
 * fails unless both fields hold non-blank text.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Schema(description = "频率流量分页请求")
@Data
public class FrequencyFlowPageReq {

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "加药泵")
    @NotBlank(message = "加药泵不可为空")
    private String dosagePumpCode;
}
