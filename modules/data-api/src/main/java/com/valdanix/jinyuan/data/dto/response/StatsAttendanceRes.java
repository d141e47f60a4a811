/*
 * Response body for attendance statistics: Lombok generates accessors, builder and both
 * constructors, pairing finished and dispatched work-order totals with a per-user detail list.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统计出勤率响应体
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatsAttendanceRes {

    @Schema(description = "工单完成数量")
    Long finishSum;

    @Schema(description = "工单派发数量")
    Long distributeNum;

    @Schema(description = "详情")
    List<UserStatsAttendanceDto> details;

}
