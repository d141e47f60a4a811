/*
 * MyBatis-Plus entity for serv_lab_project_binding, where each row links a lab project id to an
 * assay index id and a lab sample point id, all as Long. The key is auto-incremented by the
 * database. createTime and deleted are filled only on insert, and deleted is the logical-delete
 * flag that MyBatis-Plus deletes set and its queries filter on.
 */
package com.valdanix.jinyuan.lab.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 化验项目/采样点绑定关系表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_lab_project_binding")
public class LabProjectBinding implements Serializable {

    /**
     * A fixed serial version id keeps serialized instances readable while the class's fields stay
     * compatible.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO, value = "ID")
    private Long id;

    /**
     * 是否删除
     */
    @TableLogic
    @TableField(fill = FieldFill.INSERT, value = "IS_DELETED")
    private Boolean deleted;

    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT, value = "CREATE_TIME")
    private LocalDateTime createTime;

    /**
     * 化验项目id
     */
    @TableField(value = "LAB_PROJECT_ID")
    private Long labProjectId;

    /**
     * 绑定的化验指标id
     */
    @TableField(value = "ASSAY_INDEX_ID")
    private Long assayIndexId;

    /**
     * 化验采样点id
     */
    @TableField(value = "LAB_SAMPLE_POINT_ID")
    private Long labSamplePointId;
}
