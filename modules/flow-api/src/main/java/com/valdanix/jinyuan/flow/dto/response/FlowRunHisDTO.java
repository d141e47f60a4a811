/*
 * One step in a flow's handling history as shown to users: who handled it, when, which operation
 * and result it had, and any user or role it was passed to.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 流程处理记录
 */
@Data
public class FlowRunHisDTO {
    @Schema(description = "流程运转id")
    private Long id;

    @Schema(description = "处理人")
    private String createBy;

    @Schema(description = "流程名称")
    private String flowName;

    @Schema(description = "处理时间")
    private LocalDateTime endTime;

    @Schema(description = "操作 1.上报 2.审批 3.转派 4.代理审批 5.办理 6.退回")
    private Integer operation;

    @Schema(description = "结果 1.通过 2.退回 3.拒绝")
    private Integer result;

    @Schema(description = "转派人员")
    private String handleUser;

    @Schema(description = "转派角色")
    private String handleRole;

    /**
     * Uses the FlowRunTypeEnum codes: 1 normal approval, 2 transfer.
     */
    @Schema(description = "类型 1.审批 2.批转")
    private Integer type;
}
