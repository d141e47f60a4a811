/*
 * Table row for an assay index type in serv_assay_index_type, mapped by MyBatis-Plus with
 * database-generated ids.
 */
package com.valdanix.jinyuan.lab.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 化验指标类型
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_assay_index_type")
public class AssayIndexType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the id is left null on insert, and the database's auto-increment value is
     * read back into it.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /** 类型名称 */
    @TableField("NAME")
    private String name;

    /**
     * TableLogic turns deletes into setting this flag and adds a not-deleted condition to queries;
     * LabMetaObjectHandler sets it to false on insert.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * LabMetaObjectHandler fills this on both insert and update.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
