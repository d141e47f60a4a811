/*
 * Carries the task counts for a response, as the schema descriptions show: inspection tasks,
 * maintenance plans and repair plans, each with a total plus in-progress, reported and expired
 * counts. Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "任务统计返回")
public class TaskTotalDTO implements Serializable {

    /**
     * Every count is a boxed Integer, so a field that was never set stays null rather than zero,
     * and readers must handle that.
     */
    @Schema(description = "巡检任务数量")
    private Integer planPatrolNum;

    @Schema(description = "巡检任务执行中数量")
    private Integer patrollingNum;

    @Schema(description = "巡检任务已汇报数量")
    private Integer patrolReportNum;

    @Schema(description = "巡检任务已失效数量")
    private Integer patrolExpireNum;

    @Schema(description = "保养计划数量")
    private Integer maintainNum;

    @Schema(description = "保养计划执行中数量")
    private Integer maintainingNum;

    @Schema(description = "保养计划已汇报数量")
    private Integer maintainReportNum;

    @Schema(description = "保养计划已失效数量")
    private Integer maintainExpireNum;

    @Schema(description = "维修计划数量")
    private Integer repairNum;

    @Schema(description = "维修计划执行中数量")
    private Integer repairingNum;

    @Schema(description = "维修计划已汇报数量")
    private Integer repairReportNum;

    @Schema(description = "维修计划已失效数量")
    private Integer repairExpireNum;

}
