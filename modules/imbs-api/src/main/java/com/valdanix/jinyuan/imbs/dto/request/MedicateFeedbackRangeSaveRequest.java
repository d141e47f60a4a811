/*
 * Carries the request body for saving a product line's normal range bounds together with its list
 * of level settings. Bean Validation checks that each field is present before a handler receives
 * the request.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import com.valdanix.jinyuan.imbs.dto.MedicateFeedBackLevelDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicateFeedbackRangeSaveRequest {
    @Schema(description = "产线")
    @NotEmpty(message = "产线id不能为空！")
    private String productLineId;

    @Schema(description = "正常范围上限")
    @NotNull(message = "正常范围上限不能为空！")
    private BigDecimal rangeUpper;

    @Schema(description = "正常范围下限")
    @NotNull(message = "正常范围下限不能为空！")
    private BigDecimal rangeLower;

    @Schema(description = "范围配置")
    @NotNull(message = "范围配置不能为空！")
    @Valid
    private List<MedicateFeedBackLevelDTO> rangeConfigList;

}
