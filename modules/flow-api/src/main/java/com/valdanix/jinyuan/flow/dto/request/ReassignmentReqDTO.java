/*
 * Request to hand a flow run step to another user or role, as proxy approval (type 1) or as a
 * transfer (type 2), with comment and form data.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 转派
 */
@Data
public class ReassignmentReqDTO {
    @Schema(description = "流程运转id")
    private Long flowRunId;

    @Schema(description = "类型 1.代理审批 2.批转")
    private Integer type;

    @Schema(description = "转派人员id")
    private String userId;

    @Schema(description = "转派角色id")
    private String roleId;

    @Schema(description = "审批意见")
    private String approvalComment;

    @Schema(description = "填报数据")
    private String dataJson;
}
