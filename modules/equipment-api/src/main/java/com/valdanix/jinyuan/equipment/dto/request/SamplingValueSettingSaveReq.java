/*
 * Carries the request body for saving one sampling-value setting, with Bean Validation constraints
 * checked when the caller validates it; Lombok generates accessors, both constructors and a
 * builder.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 采样值设置保存实体
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "采样值设置保存请求")
@Builder
public class SamplingValueSettingSaveReq {
    /**
     * Unconstrained, so null passes validation whether creating or editing.
     */
    @Schema(description = "ID 编辑必传")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "仪表编码")
    @NotBlank(message = "仪表编码不可为空")
    private String instrumentCode;

    /**
     * Only null is rejected; there is no range check, so codes outside 1 to 7 still pass
     * validation.
     */
    @Schema(description = "因子类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    @NotNull(message = "因子不可为空")
    private Integer instrumentType;

    @Schema(description = "采样值")
    @NotNull(message = "采样值不可为空")
    private Double samplingValue;

    /**
     * Accepted range is 1 to 9999 inclusive, so 0 or 10000 fail; Min and Max skip null, so NotNull
     * is what rejects a missing value.
     */
    @Schema(description = "应用时间")
    @NotNull(message = "应用时间不可为空")
    @Min(1)
    @Max(9999)
    private Integer applicationTime;

    @Schema(description = "启停状态 true:开启 false:关闭")
    @NotNull(message = "启停状态不可为空")
    private Boolean status;

}
