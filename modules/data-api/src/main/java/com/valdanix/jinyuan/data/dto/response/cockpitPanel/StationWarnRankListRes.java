/*
 * Represents one process unit's entry in a station warning ranking, with its value and rank
 * position; Lombok generates a builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StationWarnRankListRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "工艺单元名称")
    private String processUnitName;

    @Schema(description = "数值")
    @NotBlank(message = "数值不可为空")
    private String showValue;

    @Schema(description = "排名")
    @NotNull(message = "排名不可为空")
    private Integer rankOrder;
}
