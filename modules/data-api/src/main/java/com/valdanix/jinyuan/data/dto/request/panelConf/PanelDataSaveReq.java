/*
 * Request body for saving one panel: its code, name, configuration way and list of display
 * name/value pairs, plus optional mining area, production line, date span and inflow/outflow
 * filters that carry no constraints.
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

/**
 * 面板数据保存Req
 *
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PanelDataSaveReq {
    @Schema(description = "面板编码")
    @NotBlank(message = "面板编码不可为空")
    private String panelCode;

    @Schema(description = "面板名称")
    @NotBlank(message = "面板名称不可为空")
    private String panelName;

    @Schema(description = "配置方式")
    @NotNull(message = "配置方式不可为空")
    private Integer confWay;

    @Schema(description = "展示名称 值")
    @NotNull(message = "展示名称 值不可为空")
    private List<PanelKvDTO> dataList;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * No range check exists, so codes other than 1 to 3 still pass validation.
     */
    @Schema(description = "日期跨度标识 1：今日 2：近七天 3：近30天")
    private Integer dateSpanSign;

    @Schema(description = "进出水标识 1：进水 2：出水")
    private Integer functionType;
}
