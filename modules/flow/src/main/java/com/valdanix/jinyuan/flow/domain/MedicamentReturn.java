/*
 * Defines the persisted record of a medicament return order: one row of table
 * serv_medicament_return. The same fields are mapped twice, through JPA annotations and through
 * MyBatis-Plus annotations, so either layer can read and write the row. Lombok generates the
 * accessors, the equality methods, both constructors and a builder.
 */
package com.valdanix.jinyuan.flow.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;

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
 * Each instance links a warehouse and mining area to an outbound request code and to a workflow
 * record (flowId, relationId, state).
 */
@Entity(name = "serv_medicament_return")
@TableName(value = "serv_medicament_return")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MedicamentReturn implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so a new record should be
     * inserted with id left null.
     */
    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @Column(name = "CODE", columnDefinition = "varchar(100) comment '回库单单号'")
    @TableField(value = "CODE")
    private String code;

    @TableField(value = "MINING_AREA_ID")
    @Column(name = "MINING_AREA_ID", columnDefinition = "varchar(100) comment '所属矿区'")
    private String miningAreaId;

    @TableField(value = "WAREHOUSE_ID")
    @Column(name = "WAREHOUSE_ID", columnDefinition = "varchar(100) comment '所属仓库'")
    private String warehouseId;

    @TableField(value = "OUT_STORE_CODE")
    @Column(name = "OUT_STORE_CODE", columnDefinition = "varchar(100) comment '出库申请单编码'")
    private String outStoreCode;


    @TableField(value = "REMARK")
    @Column(name = "REMARK", columnDefinition = "varchar(100) comment '备注'")
    private String remark;

    @TableField(value = "FILE")
    @Column(name = "FILE", columnDefinition = "varchar(100) comment '附件'")
    private String file;

    /**
     * The returned items are held as a single string rather than child rows, so their whole text
     * must fit in varchar(100).
     */
    @TableField(value = "RETURN_DATA")
    @Column(name = "RETURN_DATA", columnDefinition = "varchar(100) comment '回库列表'")
    private String returnData;

    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    @TableField("FLOW_ID")
    private Long flowId;

    @Column(name = "FLOW_NAME", columnDefinition = "varchar(100) comment '文件的md5'")
    @TableField("FLOW_NAME")
    private String flowName;

    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '文件的md5'")
    @TableField("CREATE_BY")
    private String createBy;

    @TableField(value = "STATE")
    @Column(name = "STATE", columnDefinition = "int comment '流程状态'")
    private Integer state;

    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    @TableField("RELATION_ID")
    private Long relationId;


    /**
     * FieldFill.INSERT marks this column for MyBatis-Plus automatic filling when a row is
     * inserted; UPDATE_TIME below is also refilled on every update.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    private LocalDateTime updateTime;

    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @TableLogic
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    private Boolean deleted;

    /**
     * Per the schema description, 1 means revoked and 0 means not revoked.
     */
    @Schema(description = "是否撤销 1：是 0：否")
    @TableField(value = "IS_REVOKE")
    @Column(name = "IS_REVOKE", columnDefinition = "int comment '文件的大小'")
    private Integer isRevoke;

    @TableField("REVOKE_USER")
    @Column(name = "REVOKE_USER", columnDefinition = "varchar(100) comment '撤销人'")
    private String revokeUser;

    /**
     * The column is declared not null and is not auto-filled, so callers must set it before
     * inserting.
     */
    @Column(name = "RETURN_TIME", columnDefinition = "datetime not null comment '回库时间'")
    @TableField("RETURN_TIME")
    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}
