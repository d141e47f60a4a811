/*
 * Query for event records within a time window, optionally limited to one mining area. Validation
 * requires both bounds, which bind from strings in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;
import java.time.LocalDateTime;
import org.springframework.format.annotation.DateTimeFormat;

import lombok.Data;

/**
 * 实时预警专题-事件记录查询
 */
@Data
public class EventRecordReq {
    @Schema(description = "矿区id")
    private String miningAreaId;

    @NotNull(message = "开始时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @NotNull(message = "结束时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Schema(description = "结束时间")
    private LocalDateTime endTime;
}
