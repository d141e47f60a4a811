/*
 * Maps the flow instance table for both MyBatis-Plus and JPA, one row per started flow, holding
 * the flow id, start form id, filled data, start and end time and initiator. Create time, update
 * time and the deleted flag are filled by the registered MetaObjectHandler, so callers leave them
 * unset.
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
 * 流程实例：一次发起（事件、报废、回库）对应一条，结束时写入结束时间
 */
@Data
@Entity(name = "serv_flow_example")
@TableName("serv_flow_example")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlowExample implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;

    /**
     * Stored as a string, whereas FlowRun keeps its node form id as a Long.
     */
    @TableField("CUSTOM_ID")
    @Column(name = "CUSTOM_ID", columnDefinition = "varchar(100) comment '发起表单ID'")
    private String customId;

    @TableField("DATA_JSON")
    @Column(name = "DATA_JSON", columnDefinition = "longtext comment '填报数据'")
    private String dataJson;

    @TableField("START_TIME")
    @Column(name = "START_TIME", columnDefinition = "datetime comment '开始时间'")
    private LocalDateTime startTime;

    @TableField("END_TIME")
    @Column(name = "END_TIME", columnDefinition = "datetime comment '结束时间'")
    private LocalDateTime endTime;

    @TableField("CREATE_BY")
    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '发起人'")
    private String createBy;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    /**
     * Logical delete flag: MyBatis-Plus deletes set it to true instead of removing the row, and
     * its generated queries skip flagged rows.
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;
}
