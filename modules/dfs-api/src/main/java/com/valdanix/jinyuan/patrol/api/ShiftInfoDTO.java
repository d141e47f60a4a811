/*
 * Carries one shift's name, business type, time window and mine, with Lombok @Data generating
 * accessors, equals, hashCode and toString, and Schema annotations documenting the fields for
 * OpenAPI.
 */
package com.valdanix.jinyuan.patrol.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class ShiftInfoDTO {
    private Long id;
    @Schema(description = "班次名称")
    private String name;
    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String bisinessTypeName;

    /**
     * Start and end times are plain strings; no time format is enforced here.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "矿区名称")
    private String mineName;
}
