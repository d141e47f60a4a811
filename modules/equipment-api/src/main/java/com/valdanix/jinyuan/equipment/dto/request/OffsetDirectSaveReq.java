/*
 * Request to save a direction and frequency offset for a dosing pump within a mining area and
 * product line, used for both new and edited records.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "偏移量保存请求")
public class OffsetDirectSaveReq {

    /**
     * The id carries no constraint, so validation passes even when it is null on an edit.
     */
    @Schema(description = "ID 编辑必传")
    private Long id;

    @Schema(description = "加药泵编码")
    @NotBlank(message = "加药泵编码不可为空")
    private String dosagePumpCode;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * Documented as 1 for increase and 2 for decrease, but only null is rejected, so any other
     * integer also passes.
     */
    @Schema(description = "偏移方向 1：增加 2：减少")
    @NotNull(message = "偏移方向不可为空")
    private Integer offsetDirection;

    /**
     * Only null is rejected; zero or negative values pass validation.
     */
    @Schema(description = "频率")
    @NotNull(message = "频率不可为空")
    private Integer frequency;

}
