/*
 * Carries the input for starting approval of a patrol task: the task record, a job object with its
 * state and JSON data, and the approver's id.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 巡查任务启动审批DTO
 */
@Data
public class TaskRecordStartApprovalDTO {

    @Schema(description = "任务记录id")
    private Long taskRecordId;

    @Schema(description = "作业对象id")
    private Long jobObjectId;

    @Schema(description = "数据json")
    private String dataJson;

    @Schema(description = "作业对象状态")
    private Integer state;

    @Schema(description = "审批人id")
    private String approvalUserId;

}
