/*
 * Maps the flow run table, where each row is one step of a flow instance at one node: who may act
 * on it, who did, what operation and result it had, and any transfer or proxy details. Steps of
 * one instance share relationId and record the node before them in previousNodeId. Audit
 * timestamps and the logical delete flag are filled by the fill handler.
 */
package com.valdanix.jinyuan.flow.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 流程运转记录：实例在某节点上的一步（审批、办理）
 */
@Data
@Entity(name = "serv_flow_run")
@TableName("serv_flow_run")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlowRun implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;

    @TableField("FLOW_NAME")
    @Column(name = "FLOW_NAME", columnDefinition = "varchar(100) comment '流程名称'")
    private String flowName;

    /**
     * Flow instance id, i.e. FlowExample.id, shared by all steps of one run.
     */
    @TableField("RELATION_ID")
    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    private Long relationId;

    @TableField("NODE_ID")
    @Column(name = "NODE_ID", columnDefinition = "bigint comment '节点ID'")
    private Long nodeId;

    @TableField("PREVIOUS_NODE_ID")
    @Column(name = "PREVIOUS_NODE_ID", columnDefinition = "bigint comment '上一节点ID'")
    private Long previousNodeId;

    /**
     * Codes from FlowRunTypeEnum: 1 normal step, 2 transferred task.
     */
    @TableField("TYPE")
    @Column(name = "TYPE", columnDefinition = "int comment '类型 1.审批 2.批转'")
    private Integer type;

    @TableField("START_TIME")
    @Column(name = "START_TIME", columnDefinition = "datetime comment '开始时间'")
    private LocalDateTime startTime;

    @TableField("END_TIME")
    @Column(name = "END_TIME", columnDefinition = "datetime comment '结束时间'")
    private LocalDateTime endTime;

    /**
     * Together with canDealRole, this says who may act on the step; userId records who actually
     * did.
     */
    @TableField("CAN_DEAL_USER")
    @Column(name = "CAN_DEAL_USER", columnDefinition = "varchar(100) comment '可处理人员'")
    private String canDealUser;

    @TableField("CAN_DEAL_ROLE")
    @Column(name = "CAN_DEAL_ROLE", columnDefinition = "varchar(100) comment '可处理角色'")
    private String canDealRole;

    @TableField("USER_ID")
    @Column(name = "USER_ID", columnDefinition = "varchar(100) comment '处理人'")
    private String userId;

    /**
     * Set on transferred steps to the user who passed the task on.
     */
    @TableField("FROM_USER_ID")
    @Column(name = "FROM_USER_ID", columnDefinition = "varchar(100) comment '批转发起人'")
    private String fromUserId;

    /**
     * Target user of a reassignment; FlowRunHisDTO exposes it and handleRoleId as handleUser and
     * handleRole.
     */
    @TableField("HANDLE_USER_ID")
    @Column(name = "HANDLE_USER_ID", columnDefinition = "varchar(100) comment '转派人员'")
    private String handleUserId;

    @TableField("HANDLE_ROLE_ID")
    @Column(name = "HANDLE_ROLE_ID", columnDefinition = "varchar(100) comment '转派角色'")
    private String handleRoleId;

    /**
     * Operation and result are separate codes, e.g. an approval is operation 2 with result 1 for
     * pass or 3 for reject.
     */
    @TableField("OPERATION")
    @Column(name = "OPERATION", columnDefinition = "int comment '操作 1.上报 2.审批 3.转派 4.代理审批 5.办理 6.退回'")
    private Integer operation;

    @TableField("RESULT")
    @Column(name = "RESULT", columnDefinition = "int comment '结果 1.通过 2.退回 3.拒绝'")
    private Integer result;

    @TableField("APPROVAL_COMMENT")
    @Column(name = "APPROVAL_COMMENT", columnDefinition = "varchar(500) comment '审批意见'")
    private String approvalComment;

    /**
     * Form data filled at this step, kept apart from the instance data in FlowExample.
     */
    @TableField("DATA_JSON")
    @Column(name = "DATA_JSON", columnDefinition = "longtext comment '填报数据'")
    private String dataJson;

    /**
     * A Long here, while FlowExample.customId is a string.
     */
    @TableField("CUSTOM_ID")
    @Column(name = "CUSTOM_ID", columnDefinition = "bigint comment '节点表单ID'")
    private Long customId;

    /**
     * Whether the acting user may transfer this step to others.
     */
    @TableField("CAN_HANDLE_TASK")
    @Column(name = "CAN_HANDLE_TASK", columnDefinition = "bit comment '是否可批转'")
    private Boolean canHandleTask;

    /**
     * Matches the isTranslation flag of FlowOperationDTO; true for proxy approval.
     */
    @TableField("IS_TRANSLATION")
    @Column(name = "IS_TRANSLATION", columnDefinition = "bit comment '是否代理审批'")
    private Boolean isTranslation;

    /**
     * True for a step that is a resubmission rather than the first report.
     */
    @TableField("IS_REPORT")
    @Column(name = "IS_REPORT", columnDefinition = "bit comment '是否重新上报'")
    private Boolean isReport;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * Logical delete flag; MyBatis-Plus deletes set it and its queries skip flagged rows.
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;
}
