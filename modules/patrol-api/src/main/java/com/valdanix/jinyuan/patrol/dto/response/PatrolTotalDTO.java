/*
 * Serializable response holding today's planned and executed counts for patrol, repair and
 * maintenance work, kept as three plan/actual pairs.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "巡检数量统计返回")
public class PatrolTotalDTO implements Serializable {

    /**
     * Each count is a boxed Integer, so a count that was never set stays null rather than zero.
     */
    @Schema(description = "今日计划巡检数量")
    private Integer planPatrolNum;

    @Schema(description = "今日执行巡检数量")
    private Integer factPatrolNum;

    @Schema(description = "今日计划维修数量")
    private Integer planRepairNum;

    @Schema(description = "今日执行维修数量")
    private Integer factRepairNum;

    @Schema(description = "今日计划保养数量")
    private Integer planMaintainNum;

    @Schema(description = "今日执行保养数量")
    private Integer factMaintainNum;

}
