/*
 * Maps one flow node to a row of serv_flow_node for two persistence layers: MyBatis-Plus reads the
 * TableName, TableId and TableField annotations while JPA reads Entity, Table and Column, so
 * renaming a column means editing both annotations on its field. Lombok generates accessors,
 * equals/hashCode, toString, a builder and both constructors. JPA schema generation would emit
 * each columnDefinition verbatim, plus the composite indexes on (NODE_ID, FLOW_ID) and (FLOW_ID,
 * NODE_TYPE). Through MyBatis-Plus field fill, CREATE_TIME is set on insert and UPDATE_TIME on
 * insert and update. The deleted field is the logical-delete flag: MyBatis-Plus deletes set it
 * instead of removing rows, and its generated queries skip flagged rows.
 */
package com.valdanix.jinyuan.flow.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.jinyuan.flow.enums.ApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.CandidateApprovalTypeEnum;
import com.valdanix.jinyuan.flow.enums.NodeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeUnitEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @TableName serv_flow_node
 */

@Builder
@Data
@Entity(name = "serv_flow_node")
@TableName(value = "serv_flow_node")
@NoArgsConstructor
@AllArgsConstructor
@Table(indexes = {
        @Index(name = "idx_nodeId_flowId", columnList = "NODE_ID,FLOW_ID"),
        @Index(name = "idx_flowId_nodeType", columnList = "FLOW_ID,NODE_TYPE")
})
public class FlowNode implements Serializable {
    // Fixes the Java serialization version at 1 so that instances written with ObjectOutputStream,
    // as Serializable allows, can still be read after the class is recompiled. Without it, the JVM
    // derives an id from the class shape, and any added or removed field would make old serialized
    // nodes fail with InvalidClassException. Keep the value when adding fields, because the
    // default mechanism then leaves fields missing from an old stream at null. Change it only when
    // old streams must be rejected.
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 流程ID
     */
    @TableField(value = "FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;
    /**
     * 名称
     */
    @TableField(value = "NAME")
    @Column(name = "NAME", columnDefinition = "varchar(100) comment '名称'")
    private String name;
    /**
     * 编号
     */
    @TableField(value = "NODE_ID")
    @Column(name = "NODE_ID", columnDefinition = "bigint comment '编号'")
    private Long nodeId;
    /**
     * 子节点编号
     */
    @TableField("CHILD_NODE_IDS")
    @Column(name = "CHILD_NODE_IDS", columnDefinition = "varchar(100) comment '子节点编号'")
    private String childNodeIds;
    /**
     * 节点类型
     */
    @TableField("NODE_TYPE")
    @Column(name = "NODE_TYPE", columnDefinition = "varchar(100) comment '节点类型'")
    private NodeTypeEnum nodeType;
    /**
     * 是否可以删除
     */
    @TableField("CAN_DELETE")
    @Column(name = "CAN_DELETE", columnDefinition = "bit not null default 0 comment '是否可以删除'")
    private Boolean canDelete;
    /**
     * 条件组json串
     */
    @TableField("NODE_CONDITION_GROUPS")
    @Column(name = "NODE_CONDITION_GROUPS", columnDefinition = "longtext comment '条件组json串'")
    private String nodeConditionGroups;
    /**
     * 审批类型
     */
    @TableField("APPROVAL_TYPE")
    @Column(name = "APPROVAL_TYPE", columnDefinition = "varchar(100) comment '审批类型'")
    private ApprovalTypeEnum approvalType;
    /**
     * 审批人员id
     */
    @TableField("APPROVAL_USER_ID")
    @Column(name = "APPROVAL_USER_ID", columnDefinition = "varchar(100) comment '审批人员id'")
    private String approvalUserId;
    /**
     * 审批角色id
     */
    @TableField("APPROVAL_ROLE_ID")
    @Column(name = "APPROVAL_ROLE_ID", columnDefinition = "varchar(100) comment '审批角色id'")
    private String approvalRoleId;
    /**
     * 候选审批类型
     */
    @TableField("CANDIDATE_APPROVAL_TYPE")
    @Column(name = "CANDIDATE_APPROVAL_TYPE", columnDefinition = "varchar(100) comment '候选审批类型'")
    private CandidateApprovalTypeEnum candidateApprovalType;
    /**
     * 候选审批人员id
     */
    @TableField("CANDIDATE_APPROVAL_USER_ID")
    @Column(name = "CANDIDATE_APPROVAL_USER_ID", columnDefinition = "varchar(100) comment '候选审批人员id'")
    private String candidateApprovalUserId;
    /**
     * 是否开启限时审批
     */
    @TableField("IS_ONTIME")
    @Column(name = "IS_ONTIME", columnDefinition = "bit not null default 0 comment '是否开启限时审批'")
    private Boolean ontime;
    /**
     * 限时数值
     */
    @TableField("ONTIME_NUM")
    @Column(name = "ONTIME_NUM", columnDefinition = "int comment '限时数值'")
    private Integer ontimeNum;
    /**
     * 时间单位
     */
    @TableField("ONTIME_UNIT")
    @Column(name = "ONTIME_UNIT", columnDefinition = "varchar(100) comment '时间单位'")
    private OnTimeUnitEnum ontimeUnit;
    /**
     * 逾期策略
     */
    @TableField("OVERTIME_STRATEGY")
    @Column(name = "OVERTIME_STRATEGY", columnDefinition = "varchar(100) comment '逾期策略'")
    private OvertimeStrategyEnum overtimeStrategy;
    /**
     * 是否关联其它表单
     */
    @TableField("IS_RELATION_CUSTOM")
    @Column(name = "IS_RELATION_CUSTOM", columnDefinition = "bit not null default 0 comment '是否关联其它表单'")
    private Boolean relationCustom;
    /**
     * 关联其它表单id
     */
    @TableField("RELATION_CUSTOM_ID")
    @Column(name = "RELATION_CUSTOM_ID", columnDefinition = "bigint comment '关联其它表单id'")
    private Long relationCustomId;
    /**
     * 是否支持转批
     */
    @TableField("SUPPORT_TRANSFER")
    @Column(name = "SUPPORT_TRANSFER", columnDefinition = "bit not null default 0 comment '是否支持转批'")
    private Boolean supportTransfer;
    /**
     * 是否开启配置办理表单
     */
    @TableField("USE_TRANSFER_CUSTOM")
    @Column(name = "USE_TRANSFER_CUSTOM", columnDefinition = "bit not null default 0 comment '是否开启配置办理表单'")
    private Boolean useTransferCustom;
    /**
     * 转批表单id
     */
    @TableField("TRANSFER_CUSTOM_ID")
    @Column(name = "TRANSFER_CUSTOM_ID", columnDefinition = "bigint comment '转批表单id'")
    private Long transferCustomId;
    /**
     * 顺序号
     */
    @TableField("SERIAL_NUMBER")
    @Column(name = "SERIAL_NUMBER", columnDefinition = "int comment '顺序号'")
    private Integer serialNumber;
    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;
    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * 是否已删除
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;
}
