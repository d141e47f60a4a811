/*
 * Carries one emergency plan for its detail view, with its location ids, a location text, the
 * content and both timestamps.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * One emergency plan.
 */
@Data
@Schema(description = "报警预案详情")
public class EmergencyPlanDetailRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "预案名称")
    private String name;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    /**
     * A display text; the three ids above are kept separately from it.
     */
    @Schema(description = "位置")
    private String location;

    @Schema(description = "预案内容")
    private String content;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
