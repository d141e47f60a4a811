/*
 * Carries optional filters for the emergency plan list: plan name, mining area and process unit. A
 * null field applies no filter.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Filters of the emergency plan list.
 */
@Data
@Schema(description = "报警预案查询")
public class EmergencyPlanPageReq {

    @Schema(description = "预案名称")
    private String name;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;
}
