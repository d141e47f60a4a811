/*
 * Maps a form configuration row whose audit fields are filled by the shared MetaObjectHandler
 * through their fill annotations.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 表单配置
 */
@Data
@TableName("serv_form_config")
public class FormConfig {

    /**
     * The database generates this id on insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Logical delete: the handler sets it to false on insert, MyBatis-Plus deletes set it, and its
     * queries skip rows where it is set.
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    private String tenantId;

    private String name;

    /** 表单分类 1自定义表单 2固定表单 */
    private Integer type;

    /** 状态 0停用 1启用 */
    private Integer state;
}
