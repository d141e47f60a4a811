/*
 * Response DTO holding one sampling value, located by mining area, production line and instrument
 * code; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * @Description: 实体类
 */
@Data
@Schema(description = "产线采样值请求返回")
public class SamplingValueRes {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "仪表编码")
    private String instrumentCode;

    /**
     * Boxed Double, so this can be null when no value was set.
     */
    @Schema(description = "采样值")
    private Double samplingValue;
}
