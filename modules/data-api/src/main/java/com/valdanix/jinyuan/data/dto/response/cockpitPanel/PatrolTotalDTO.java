/*
 * Holds today's planned and executed counts for patrol, repair and maintenance work; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 巡检数量统计返回
 */
@Data
@Schema(description = "巡检数量统计返回")
public class PatrolTotalDTO implements Serializable {

    /**
     * Counts are boxed Integers, so an unset count stays null rather than zero.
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
