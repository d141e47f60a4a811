/*
 * Holds one station warning rank entry to save: mining area, process unit, a display value and its
 * rank; Lombok generates the accessors, builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Validated
public class StationWarnRankSaveReq {
    /**
     * Has no constraint, so a null id passes validation.
     */
    @Schema(description = "ID 修改时传递")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    /**
     * Kept as text: NotBlank rejects empty or whitespace-only strings but does not check that the
     * value is numeric.
     */
    @Schema(description = "数值")
    @NotBlank(message = "数值不可为空")
    private String showValue;

    /**
     * Any integer passes, including zero or negative values.
     */
    @Schema(description = "排名")
    @NotNull(message = "排名不可为空")
    private Integer rankOrder;
}
