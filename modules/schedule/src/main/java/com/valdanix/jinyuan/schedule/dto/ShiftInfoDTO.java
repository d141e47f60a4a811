/*
 * Presents a Shift with a name beside the business type id, mineId and productionLineId, which the
 * Shift row itself does not store.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 班次
 */
@Data
public class ShiftInfoDTO {

    private Long id;

    @Schema(description = "班次名称")
    private String name;

    /**
     * TimeUtils.toLocalTime parses this form as well as the shorter HH:mm form.
     */
    @Schema(description = "开始时间 HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 HH:mm:ss")
    private String endTime;

    @Schema(description = "是否跨天")
    private Boolean acrossDay;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String bisinessTypeName;

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "矿区名称")
    private String mineName;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站名称")
    private String productionLineName;
}
