/*
 * Submits form entries for one task record with an approver id; no field carries validation, so
 * any may be null.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class TaskRecordFormDataDTO {

    @Schema(description = "任务记录id")
    private Long taskRecordId;

    @Schema(description = "表单数据")
    private List<FormDataDTO> formDatas;

    @Schema(description = "审批人id")
    private String approvalUserId;
}
