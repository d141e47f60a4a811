/*
 * Holds one patrol user's work-order completion and dispatch totals for the attendance statistics,
 * keyed by user and mining area.
 */
package com.valdanix.jinyuan.patrol.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @Description 巡查人员考勤统计表
 */

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class UserStatsAttendanceDTO {
    /**
     * The fields have package access, but Lombok still generates public accessors; the all-args
     * constructor takes them in declared order: finishSum, distributeNum, userId, miningAreaId.
     */
    @Schema(description="工单完成数量")
    Long finishSum;
    @Schema(description="工单派发数量")
    Long distributeNum;
    @Schema(description="用户ID")
    String userId;
    @Schema(description="所属厂站 - 矿区ID")
    String miningAreaId;
}
