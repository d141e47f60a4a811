/*
 * Carries the key-value data list for one process unit on one production line of a mining area,
 * used for station warning totals.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class StationWarnTotalReq {
    @Schema(description = "矿区")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    @Schema(description = "产线")
    @NotBlank(message = "产线不可为空")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元不可为空")
    private String processUnitId;

    @Schema(description = "数据")
    @NotNull(message = "数据不可为空")
    private List<PanelKvDTO> dataList;
}
