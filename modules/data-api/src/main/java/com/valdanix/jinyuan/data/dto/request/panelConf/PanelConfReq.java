/*
 * Selects which panel configuration to load by panel code and configuration method. The area,
 * line, date span and inflow/outflow filters are optional and carry no validation.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 面板配置查询条件
 */
@Data
@NoArgsConstructor
public class PanelConfReq {

    @Schema(description = "面板编码")
    @NotBlank(message = "面板编码不可为空")
    private String panelCode;

    @Schema(description = "配置方式")
    @NotNull(message = "配置方式不可为空")
    private Integer confWay;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * A value outside 1 to 3 is not rejected here.
     */
    @Schema(description = "日期跨度标识 1：今日 2：近七天 3：近30天")
    private Integer dateSpanSign;

    /**
     * Like dateSpanSign, this is a coded Integer that is not range-checked here.
     */
    @Schema(description = "进出水标识 1：进水 2：出水")
    private Integer functionType;
}
