/*
 * Carries one node of an approval flow as an API model: its node number and child node numbers
 * that link nodes into a graph, its type, approver and fallback approver, a linked form, a time
 * limit with an overdue strategy, and transfer settings. Lombok generates accessors, a builder,
 * both constructors, and equals and hashCode. Those last two leave out the primary key, flow id,
 * every display name and the condition groups, so equality compares only configuration and
 * referenced ids.
 */
package com.valdanix.jinyuan.flow.dto;

import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CandidateApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeUnitEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 流程节点模型
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "流程节点模型")
public class FlowNodeDTO {

    /**
     * Left out of equality, so a saved node and an unsaved copy with the same settings compare
     * equal.
     */
    @EqualsAndHashCode.Exclude
    @Schema(description = "节点主键id")
    private Long id;

    /**
     * Kept in equality. The child list below links nodes by this number, not by the primary key.
     */
    @Schema(description = "节点编号")
    private Long nodeId;

    /**
     * Hidden from the generated OpenAPI docs and left out of equality.
     */
    @EqualsAndHashCode.Exclude
    @Hidden
    @Schema(description = "流程id")
    private Long flowId;

    @Schema(description = "节点名称")
    private String name;

    /**
     * Each entry is another node's number, which makes the nodes a directed graph.
     */
    @Schema(description = "子节点编号列表")
    private List<Long> childNodeIds;

    /**
     * 可选值 - 开始节点:START | 审批节点:APPROVAL | 条件节点:CONDITION | 结束节点:END
     *
     * @see NodeTypeEnum
     */
    @Schema(description = "节点类型, 可选值 - 开始节点:START | 审批节点:APPROVAL | 条件节点:CONDITION | 结束节点:END")
    private NodeTypeEnum nodeType;

    /**
     * A boxed Boolean, so it stays null unless set, including through the builder, and unboxing a
     * null throws.
     */
    @Schema(description = "是否可以删除")
    private Boolean canDelete;

    /**
     * Left out of equality, so two condition nodes that differ only in their conditions still
     * compare equal.
     */
    @EqualsAndHashCode.Exclude
    @Schema(description = "节点条件组列表")
    private List<NodeConditionGroupDTO> nodeConditionGroups;

    /**
     * 用户自选:CUSTOM | 指定人员:USER | 指定角色:ROLE
     *
     * @see ApprovalTypeEnum
     */
    @Schema(description = "审批类型, 可选值 - 用户自选:CUSTOM | 指定人员:USER | 指定角色:ROLE ")
    private ApprovalTypeEnum approvalType;

    @Schema(description = "审批人员id")
    private String approvalUserId;

    /**
     * Names are for display only; equality uses the matching id, so renaming a user does not
     * change it.
     */
    @EqualsAndHashCode.Exclude
    @Schema(description = "审批人员名称")
    private String approvalUserName;

    @Schema(description = "审批角色id")
    private String approvalRoleId;

    @EqualsAndHashCode.Exclude
    @Schema(description = "审批角色名称")
    private String approvalRoleName;

    /**
     * 候选审批类型
     * 自动通过:AGREE | 转交流程制定者:CREATOR | 配置代理审批人员:USER
     *
     * @see CandidateApprovalTypeEnum
     */
    @Schema(description = "候选审批类型, 可选值 - 自动通过:AGREE | 转交流程制定者:CREATOR | 配置代理审批人员:USER ")
    private CandidateApprovalTypeEnum candidateApprovalType;

    @Schema(description = "候选审批人员id")
    private String candidateApprovalUserId;

    @EqualsAndHashCode.Exclude
    @Schema(description = "候选审批人员名称")
    private String candidateApprovalUserName;

    @Schema(description = "是否关联其它表单")
    private Boolean relationCustom;

    /**
     * Read together with relationCustom.
     */
    @Schema(description = "关联其它表单id")
    private Long relationCustomId;

    @EqualsAndHashCode.Exclude
    @Schema(description = "关联其它表单名称")
    private String relationCustomName;

    /**
     * 限时审批
     */
    @Schema(description = "节点是否启用限时审批")
    private Boolean ontime;
    /**
     * Paired with ontimeUnit: for example, 3 and DAY give a three-day limit.
     */
    @Schema(description = "限时数值")
    private Integer ontimeNum;

    /**
     * 时间单位
     * HOUR, DAY, WEEK, MONTH
     */
    @Schema(description = "时间单位, 可选值 - HOUR | DAY | WEEK | MONTH")
    private OnTimeUnitEnum ontimeUnit;

    /**
     * 逾期策略
     * 自动通过: AGREE,
     * 自动拒绝: REFUSE
     */
    @Schema(description = "逾期策略 可选值 - 自动通过:AGREE, 自动拒绝:REFUSE")
    private OvertimeStrategyEnum overtimeStrategy;

    /**
     * 是否支持转批
     */
    @Schema(description = "是否支持转批")
    private Boolean supportTransfer;

    /**
     * 是否开启 配置办理表单
     */
    @Schema(description = "是否开启配置办理表单")
    private Boolean userTransferCustom;

    /**
     * 转批表单ID
     */
    @Schema(description = "转批表单id")
    private Long transferCustomId;

    /**
     * 转批表单NAME
     */
    @EqualsAndHashCode.Exclude
    @Schema(description = "转批表单名称")
    private String transferCustomName;

}
