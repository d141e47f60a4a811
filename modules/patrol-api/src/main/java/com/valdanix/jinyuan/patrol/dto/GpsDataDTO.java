/*
 * Carries one track point. When the bean is validated, only patrolRecordId, longitude and latitude
 * must be non-null. id, speed and angle may be absent.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 巡查轨迹点，存于 mongodb 的 gps_data 集合（字段名见 support.GpsData）
 */
@Data
public class GpsDataDTO {

    /**
     * id has no constraint, so it can be null when a point is submitted.
     */
    private String id;

    @NotNull(message = "巡查记录id不能为空")
    @Schema(description = "巡查记录id")
    private Long patrolRecordId;

    @NotNull(message = "经度不能为空")
    @Schema(description = "经度")
    private Double longitude;

    @NotNull(message = "纬度不能为空")
    @Schema(description = "纬度")
    private Double latitude;

    @Schema(description = "速度")
    private Double speed;

    @Schema(description = "角度")
    private Double angle;
}
