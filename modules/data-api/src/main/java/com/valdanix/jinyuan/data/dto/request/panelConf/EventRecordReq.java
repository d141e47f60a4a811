/*
 * Scopes an event record query to one mining area and a time window. All three fields must be
 * non-blank.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 事件记录查询条件
 */
@Data
@NoArgsConstructor
public class EventRecordReq {

    @Schema(description = "矿区")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    /**
     * Validation checks only that a value is present, not that it matches the stated format or
     * that it comes before endTime.
     */
    @Schema(description = "开始时间, 格式:yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间, 格式:yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "结束时间不可为空")
    private String endTime;
}
