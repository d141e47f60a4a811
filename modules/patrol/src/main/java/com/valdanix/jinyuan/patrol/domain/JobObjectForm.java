/*
 * Maps one row of patrol_job_object_form to a Lombok bean that ties a job object id to a form,
 * recording the form's id, code, name and version as strings alongside a business type id.
 */
package com.valdanix.jinyuan.patrol.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 作业对象关联的表单
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_job_object_form")
public class JobObjectForm {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String tenantId;
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
    @TableLogic
    @TableField(fill = FieldFill.INSERT)
    private Boolean deleted;
    private Long jobObjectId;
    private String formId;
    private String formCode;
    private String formName;
    /**
     * version is kept as a String, so any ordering or comparison of versions is up to the code
     * that reads it.
     */
    private String version;
    private Long businessTypeId;
}
