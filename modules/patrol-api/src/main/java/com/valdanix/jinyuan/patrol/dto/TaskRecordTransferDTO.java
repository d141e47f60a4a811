/*
 * Carries a request to hand a patrol task record's approval over to another user, with an optional
 * remark.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 巡查任务转批DTO
 */
@Data
public class TaskRecordTransferDTO {

    /**
     * This check and the one on transferUserId apply only when the object is validated, and they
     * reject missing values with these messages.
     */
    @NotNull(message = "任务编号要求非空")
    @Schema(description = "任务记录id")
    private Long taskRecordId;

    @Schema(description = "备注")
    private String remark;

    @NotNull(message = "转批人员要求非空")
    @Schema(description = "转批人id")
    private String transferUserId;


}
