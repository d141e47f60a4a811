/*
 * Request body for one approval action on a flow run step, carrying the step id, the comment, the
 * filled form data and a proxy-approval flag.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 审批操作（通过、拒绝、退回、办理）
 */
@Data
public class FlowOperationDTO {
    @Schema(description = "流程运转id")
    private Long flowRunId;

    @Schema(description = "审批意见")
    private String approvalComment;

    @Schema(description = "填报数据")
    private String dataJson;

    @Schema(description = "是否代理审批")
    private Boolean isTranslation;
}
