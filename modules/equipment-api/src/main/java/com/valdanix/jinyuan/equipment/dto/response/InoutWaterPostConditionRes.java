/*
 * Response pairing a process unit ID with an instrument code for a water inlet/outlet
 * post-condition; Lombok generates the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 进出水后置条件返回
 *
 */
@Schema(description = "进出水后置条件返回")
@Data
public class InoutWaterPostConditionRes {

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "仪表编码")
    private String instrumentCode;

}
