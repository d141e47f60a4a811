/*
 * Response DTO for one dashboard panel entry: its identity, code, name and configuration way, plus
 * a display name and value pair. Lombok supplies the accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 仪表盘数据 DTO
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PanelDataRes {


    @Schema(description = "ID")
    private Long id;

    @Schema(description = "面板编码")
    private String panelCode;

    @Schema(description = "面板名称")
    private String panelName;

    /**
     * A bare Integer code with no range check here, so null or any number is accepted.
     */
    @Schema(description = "配置方式")
    private Integer confWay;

    @Schema(description = "展示名称")
    private String showName;

    @Schema(description = "展示值")
    private String showValue;
}
