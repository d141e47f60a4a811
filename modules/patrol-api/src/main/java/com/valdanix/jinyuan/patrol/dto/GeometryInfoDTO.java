/*
 * Holds a map geometry for API parameters: coordinate type, a longitude/latitude string and a
 * point, line or polygon kind, with Lombok generating the accessors.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 地图信息dto
 */
@Data
@Schema(description = "地图信息")
public class GeometryInfoDTO {
    /**
     * These required flags only document the API; nothing in this class rejects a null value.
     */
    @Parameter(description = "地图类型",required = true)
    @Schema(description = "地图类型")
    private String coordType;

    @Parameter(description = "经纬度",required = true)
    @Schema(description = "经纬度")
    private String lngLats;

    @Parameter(description = "点，线，面类型")
    @Schema(description = "点，线，面类型")
    private String type;
}
