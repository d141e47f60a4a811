/*
 * Carries one approval decision on a task record: the record id, the opinion text and the job
 * object id, with agree set to true to approve or false to reject.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class TaskRecordApprovalDTO {

    /** 任务记录id */
    @Schema(description = "任务记录id")
    private Long taskRecordId;

    /** 审批意见 */
    @Schema(description = "审批意见")
    private String approvalOpinion;

    /** 同意:true; 拒绝:false */
    @Schema(description = "同意:true; 拒绝:false")
    private Boolean agree;

    /** 作业对象ID */
    @Schema(description = "作业对象ID")
    private Long jobObjectId;

}
