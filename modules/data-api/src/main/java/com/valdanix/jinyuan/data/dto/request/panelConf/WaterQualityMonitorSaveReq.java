/*
 * Request body for saving water-quality monitoring data for one mining area, product line and
 * factor, as a list of date-labelled values.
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

import org.springframework.validation.annotation.Validated;

@Data
@Validated
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaterQualityMonitorSaveReq {

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * Only null is rejected, and the code range is not checked here.
     */
    @Schema(description = "因子 1：密度 2：流量 3：液位 4：温度 5：PH 6：SS 7：浊度")
    @NotNull(message = "因子不可为空")
    private Integer factorType;

    @Schema(description = "展示名为时间yyyy-MM-dd " +
            "展示值为数值")
    @NotNull(message = "值不可为空")
    private List<PanelKvDTO> dataList;
}
