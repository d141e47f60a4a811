/*
 * Request body naming the mining area, product line and dosage pump that imported frequency-flow
 * rows belong to.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "频率流量导入请求")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FrequencyFlowImportReq {

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "加药泵编码")
    @NotBlank(message = "加药泵编码不可为空")
    private String dosagePumpCode;
}
