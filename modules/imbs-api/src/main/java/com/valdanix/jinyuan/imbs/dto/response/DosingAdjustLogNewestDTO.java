/*
 * Response shape for the newest dosing self-control log, holding a time window, the feedback
 * adjustment time and three status flags.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "智能加药自控日志最新数据dto")
public class DosingAdjustLogNewestDTO {

    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    /**
     * For this Boolean wrapper Lombok generates getIsNewest, and each flag stays null until it is
     * set.
     */
    @Schema(description = "是否是最新数据")
    private Boolean isNewest;

    @Schema(description = "是否存在数据")
    private Boolean hasData;

    @Schema(description = "反馈调节时间")
    private LocalDateTime adjustTime;

    @Schema(description = "是否查看过")
    private Boolean isView;
}
