/*
 * Maps one version of a custom form to a row. Because none of its fields carries a fill
 * annotation, initDate sets the times and the deleted flag on the object itself.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 自定义表单：同名表单按版本存多行，draft 0 为草稿、1 为已发布；enable 0 启用、1 停用
 */
@Data
@TableName("serv_custom_form")
public class CustomForm {

    /**
     * MyBatis-Plus assigns this id at insert when it is still null.
     */
    @TableId(value = "ID", type = IdType.ASSIGN_ID)
    private String id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * Logical delete flag: MyBatis-Plus deletes set it, and its queries skip rows where it is set.
     */
    @TableLogic
    private Boolean deleted;

    private String tenantId;

    /** 表单名称 */
    private String taulukonNimi;

    /** 表单编码 */
    private String code;

    private Long businessTypeId;

    private String businessTypeCode;

    /** 表单内容 */
    private String formJson;

    private String version;

    private Integer draft;

    private String draftName;

    /** 表单来源 见 FormSrcEnum */
    private Integer formSrc;

    private Integer enable;

    private Integer type;

    private String createBy;

    private String createId;

    /**
     * 保存前补全时间：新行记创建时间，每次都刷新更新时间
     */
    public void initDate() {
        LocalDateTime now = LocalDateTime.now();
        // A null id counts as a new row, so createTime becomes now even if it was already set.
        if (createTime == null || id == null) {
            createTime = now;
        }
        updateTime = now;
        if (deleted == null) {
            deleted = false;
        }
    }
}
