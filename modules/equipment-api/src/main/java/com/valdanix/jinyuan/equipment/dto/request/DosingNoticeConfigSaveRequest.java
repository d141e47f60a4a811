package com.valdanix.jinyuan.equipment.dto.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Dosing notice settings of a production line; copied onto DosingNoticeConfig, so the field types follow it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingNoticeConfigSaveRequest {
    /** time of day, HH:mm */
    private String endTime;

    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    @NotBlank(message = "产线不可为空")
    private String productLineId;

    /** time of day, HH:mm */
    private String startTime;

    /**
     * Only null is rejected, so any integer passes as a status.
     */
    @NotNull(message = "通知状态不可为空")
    private Integer status;

    private Integer timeLimit;

    /** users notified, comma separated */
    private String userIds;
}
