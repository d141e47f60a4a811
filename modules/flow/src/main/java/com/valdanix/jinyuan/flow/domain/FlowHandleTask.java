/*
 * Maps the task handling record table, which links a handled task to its flow run step through
 * flowRunId and otherwise holds only audit columns. Create and update time and the deleted flag
 * come from the insert and update fill handler. The deleted flag is a logical delete, so
 * MyBatis-Plus deletes mark the row and its queries skip it.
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
 * 任务办理记录
 */
@Data
@Entity(name = "serv_flow_handle_task")
@TableName("serv_flow_handle_task")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlowHandleTask implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * Points at FlowRun.id, the step the task was handled under.
     */
    @TableField("FLOW_RUN_ID")
    @Column(name = "FLOW_RUN_ID", columnDefinition = "bigint comment '流程运转ID'")
    private Long flowRunId;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;
}
