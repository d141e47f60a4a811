/*
 * Holds one consumable return record, a return-to-warehouse document tied to an outbound
 * application code and to a workflow instance, mapped to the serv_consumable_return table for both
 * MyBatis-Plus and JPA. Each column carries both @TableField and @Column, so the two mappings have
 * to be edited together when a column changes. Lombok generates getters, setters, equals,
 * hashCode, a builder and both constructors. The id is assigned by the database on insert, the
 * timestamps and the deleted flag are marked for automatic fill, and @TableLogic turns
 * MyBatis-Plus deletes into updates of deleted and hides flagged rows from its generated queries.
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
 * serv_consumable_return
 */
@TableName("serv_consumable_return")
@Entity(name = "serv_consumable_return")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConsumableReturn implements Serializable {
    /**
     * A fixed serial version stops Java serialization from computing one from the class shape, so
     * adding a field does not on its own make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @Id
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 回库单单号
     */
    @TableField("CODE")
    @Column(name = "CODE", columnDefinition = "varchar(100) comment '回库单单号'")
    private String code;

    /**
     * 所属矿区
     */
    @TableField("MINING_AREA_ID")
    @Column(name = "MINING_AREA_ID", columnDefinition = "varchar(100) comment '所属矿区'")
    private String miningAreaId;

    /**
     * 所属仓库
     */
    @TableField("WAREHOUSE_ID")
    @Column(name = "WAREHOUSE_ID", columnDefinition = "varchar(100) comment '所属仓库'")
    private String warehouseId;

    /**
     * 出库申请单编码
     */
    @TableField("OUT_STORE_CODE")
    @Column(name = "OUT_STORE_CODE", columnDefinition = "varchar(100) comment '出库申请单编码'")
    private String outStoreCode;


    /**
     * 备注
     */
    @TableField("REMARK")
    @Column(name = "REMARK", columnDefinition = "varchar(100) comment '备注'")
    private String remark;

    /**
     * 附件
     */
    @TableField("FILE")
    @Column(name = "FILE", columnDefinition = "varchar(100) comment '附件'")
    private String file;

    /**
     * 回库列表
     */
    @TableField("RETURN_DATA")
    @Column(name = "RETURN_DATA", columnDefinition = "varchar(100) comment '回库列表'")
    private String returnData;

    /**
     * 流程ID
     */
    @TableField("FLOW_ID")
    @Column(name = "FLOW_ID", columnDefinition = "bigint comment '流程ID'")
    private Long flowId;

    /**
     * 流程名称
     */
    @TableField("FLOW_NAME")
    @Column(name = "FLOW_NAME", columnDefinition = "varchar(100) comment '文件的md5'")
    private String flowName;

    /**
     * 创建人
     */
    @TableField("CREATE_BY")
    @Column(name = "CREATE_BY", columnDefinition = "varchar(100) comment '文件的md5'")
    private String createBy;

    /**
     * 流程状态
     */
    @Column(name = "STATE", columnDefinition = "int comment '流程状态'")
    @TableField("STATE")
    private Integer state;

    /**
     * 流程实例ID
     */
    @TableField("RELATION_ID")
    @Column(name = "RELATION_ID", columnDefinition = "bigint comment '流程实例ID'")
    private Long relationId;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Column(name = "CREATE_TIME", columnDefinition = "datetime not null comment '创建时间'")
    private LocalDateTime createTime;

    /**
     * Marked INSERT_UPDATE, so the fill handler sets it on inserts and on MyBatis-Plus updates,
     * whereas createTime above is filled only on insert; the JPA name is lowercase and the
     * MyBatis-Plus name uppercase, which MySQL treats as the same column.
     */
    @Column(name = "update_time", columnDefinition = "datetime not null comment '更新时间'")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;


    /**
     * 是否已删除
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    @Column(name = "deleted", columnDefinition = "bit not null default 0 comment '是否已删除'")
    @TableLogic
    private Boolean deleted;

    /**
     * Revocation flag stored as an int, 1 for revoked and 0 for not; as an Integer it stays null
     * until set, so unboxing it directly can throw, and it is meant to be read together with
     * revokeUser below.
     */
    @Schema(description = "是否撤销 1：是 0：否")
    @TableField("IS_REVOKE")
    @Column(name = "IS_REVOKE", columnDefinition = "int comment '文件的大小'")
    private Integer isRevoke;

    /**
     * 撤销人
     */
    @TableField("REVOKE_USER")
    @Column(name = "REVOKE_USER", columnDefinition = "varchar(100) comment '撤销人'")
    private String revokeUser;

    /**
     * 回库时间
     */
    @Column(name = "RETURN_TIME", columnDefinition = "datetime not null comment '回库时间'")
    @Schema(description = "回库时间")
    @TableField("RETURN_TIME")
    private LocalDateTime returnTime;
}
