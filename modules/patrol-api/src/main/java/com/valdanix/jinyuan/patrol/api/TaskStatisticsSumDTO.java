/*
 * Holds per-mining-area counts of finished versus dispatched patrol and maintenance tasks.
 */
package com.valdanix.jinyuan.patrol.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 任务统计
 */
@Data
public class TaskStatisticsSumDTO {

    @Schema(description="矿区id")
    private String miniId;

    /**
     * The counts are Integer rather than int, so an unset count stays null instead of zero.
     */
    @Schema(description="巡检任务完成数量")
    private Integer patrolTaskFinish;

    @Schema(description="巡检任务派发数量")
    private Integer patrolTaskAll;

    @Schema(description="维养任务完成数量")
    private Integer maintenanceTaskFinish;

    @Schema(description="维养任务派发数量")
    private Integer maintenanceTaskAll;
}
