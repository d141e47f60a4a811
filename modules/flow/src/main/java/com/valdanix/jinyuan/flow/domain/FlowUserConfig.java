/*
 * Maps the table of approvers that the initiator picks per node: each row assigns one user to one
 * node of a flow within one flow instance, matching the per-node approver choice that start
 * requests carry in nodeSet. Create and update time and the deleted flag are filled by the fill
 * handler.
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
 * 发起人自选的节点审批人
 */
@Data
@Entity(name = "serv_flow_user_config")
@TableName("serv_flow_user_config")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlowUserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;

    /**
     * Node inside flowId; with relationId it scopes the choice to one running instance, so the
     * same node can have different approvers in different runs.
     */
    @TableField("NODE_ID")
    @Column(name = "NODE_ID", columnDefinition = "bigint comment '节点ID'")
    private Long nodeId;

    @TableField("USER_ID")
    @Column(name = "USER_ID", columnDefinition = "varchar(100) comment '审批人'")
    private String userId;

    @TableField("RELATION_ID")
    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    private Long relationId;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * Logical delete: deletes set the flag rather than remove the row.
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;
}
