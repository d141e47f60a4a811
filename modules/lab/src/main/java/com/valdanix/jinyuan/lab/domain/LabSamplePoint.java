/*
 * Local copy of a laboratory-system sample point, keyed by its own auto id; it holds the lab's
 * integer sample point id, the point and sample names, an optional link to one of this system's
 * sample points, audit times and a logical-delete flag.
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
 * 2000方实验室采样点(从实验室系统同步), 可关联本系统的采样点
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_lab_sample_point")
public class LabSamplePoint implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO, value = "ID")
    private Long id;

    /** 实验室系统中的采样点ID */
    @TableField("SAMPLE_POINT_ID")
    private Integer samplePointId;

    @TableField("NAME")
    private String name;

    @TableField("SAMPLE_NAME")
    private String sampleName;

    /** 关联的本系统采样点ID */
    @TableField("BINDING_SAMPLE_POINT_ID")
    private Long bindingSamplePointId;

    @TableField(fill = FieldFill.INSERT, value = "CREATE_TIME")
    private LocalDateTime createTime;

    /**
     * Filled on insert only, so later updates through MyBatis-Plus leave it unchanged unless it is
     * set explicitly.
     */
    @TableField(fill = FieldFill.INSERT, value = "UPDATE_TIME")
    private LocalDateTime updateTime;

    /**
     * Filled on insert and update, so each write through MyBatis-Plus refreshes the last
     * synchronize time.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE, value = "LAST_SYNCHRONIZE_TIME")
    private LocalDateTime lastSynchronizeTime;

    /**
     * Deletes mark IS_DELETED instead of removing rows, and queries skip the marked rows.
     */
    @TableLogic
    @TableField(fill = FieldFill.INSERT, value = "IS_DELETED")
    private Boolean deleted;
}
