/*
 * Data source record with a numeric id, a display name and a device factor code, all with
 * generated accessors.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 数据源
 */
@Data
public class ImDataSourceDTO {

    @Schema(description = "数据源id")
    private Long id;

    @Schema(description = "数据源名称")
    private String name;

    @Schema(description = "设备因子编码")
    private String deviceFactorCode;
}
