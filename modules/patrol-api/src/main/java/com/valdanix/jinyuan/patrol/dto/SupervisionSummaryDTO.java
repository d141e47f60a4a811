/*
 * Carries one member's supervision task counts (dispatched, unfinished, finished and overdue),
 * with Lombok generating accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SupervisionSummaryDTO {
    @Schema(description = "成员ID")
    String supervisionId;
    @Schema(description = "成员名称")
    String supervisionName;
    @Schema(description = "派发数量")
    Long distributeNum;
    @Schema(description = "未完成数据")
    Long unFinishNum;
    @Schema(description = "完成数量")
    Long finishNum;
    @Schema(description = "逾期数量")
    Long expireNum;
}
