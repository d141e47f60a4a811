/*
 * Response payload for the cockpit view that holds the dispatched and finished counts of patrol
 * and maintenance tasks for one mining area at one data time, with accessors generated by Lombok's
 * @Data.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 巡查维养任务完成率返回数据
 */
@Data
@Schema(description = "巡查维养任务完成率返回")
public class PatrolTaskFinishRateRes implements Serializable {

    @Schema(description = "id")
    private String id;

    @Schema(description = "矿区id")
    private String miniId;

    /**
     * Counts are held as strings, so any rate is computed by the reader: "8" finished of "10"
     * dispatched gives 80%.
     */
    @Schema(description = "巡检任务完成数量")
    private String patrolTaskFinish;

    @Schema(description = "巡检任务派发数量")
    private String patrolTaskAll;

    @Schema(description = "维养任务完成数量")
    private String maintenanceTaskFinish;

    @Schema(description = "维养任务派发数量")
    private String maintenanceTaskAll;

    @Schema(description = "数据时间")
    private String dataTime;

}
