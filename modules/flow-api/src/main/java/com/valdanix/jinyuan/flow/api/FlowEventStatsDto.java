/*
 * Event counts by approval outcome for one mining area, production line and process unit. Lombok
 * adds a builder and no-arg and all-args constructors to the @Data accessors.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 描述: 流程事件统计实体类
 * </p>
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class FlowEventStatsDto {

    @Schema(description = "矿区ID")
    String miningAreaId;
    @Schema(description = "生产线ID")
    String productLineId;
    @Schema(description = "工艺单元ID")
    String processUnitId;
    /**
     * The counts are boxed Integers, so an unset count is null rather than zero.
     */
    @Schema(description = "审批通过事件数")
    Integer agreeEventNum;
    @Schema(description = "审批拒绝事件数")
    Integer refuseEventNum;
    @Schema(description = "处理中事件数")
    Integer processingEventNum;
    @Schema(description = "已失效事件数")
    Integer expiredEventNum;

}
