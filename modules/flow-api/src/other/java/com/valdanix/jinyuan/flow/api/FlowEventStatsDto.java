/*
 * Carries event counts for one mining area, production line and process unit, split into approved,
 * rejected, in-progress and expired events. Lombok generates accessors, equals/hashCode, toString,
 * both constructors and a builder.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class FlowEventStatsDto {

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "生产线ID")
    String productLineId;

    @Schema(description = "工艺单元ID")
    String processUnitId;

    @Schema(description = "审批通过事件数")
    Integer agreeEventNum;

    @Schema(description = "审批拒绝事件数")
    Integer refuseEventNum;

    @Schema(description = "处理中事件数")
    Integer processingEventNum;

    @Schema(description = "已失效事件数")
    Integer expiredEventNum;

}
