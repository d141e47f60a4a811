/*
 * MyBatis-Plus entity for one row of serv_lab_analysis_project, with Lombok generating accessors,
 * equals/hashCode, a builder and both constructors. The ID key is left to the database's
 * auto-increment. createTime, updateTime and deleted are marked for automatic fill on insert only,
 * while lastSynchronizeTime is marked for fill on both insert and update. deleted is the
 * logical-delete flag, so MyBatis-Plus deletes set it instead of removing rows, and its generated
 * queries skip flagged rows.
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
 * 实验室化验项目
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_lab_analysis_project")
public class LabAnalysisProject implements Serializable {

    /**
     * An explicit serial version id stops Java serialization from computing one from the class
     * shape, so it should change only when serialized forms become incompatible.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO, value = "ID")
    private Long id;

    /**
     * 项目名称
     */
    @TableField("NAME")
    private String name;

    /**
     * 单位
     */
    @TableField("UNIT")
    private String unit;

    /**
     * 化验项目ID
     */
    @TableField("ANALYSIS_PROJECT_ID")
    private Integer analysisProjectId;

    /**
     * 标准值
     */
    @TableField("STANDARD_VAL")
    private String standardVal;

    /**
     * 分析方法
     */
    @TableField("ANALYSIS_WAY")
    private String analysisWay;

    /**
     * 分析频率
     */
    @TableField("ANALYSIS_FREQUENCY")
    private String analysisFrequency;

    /**
     * 采样点ID
     */
    @TableField("SAMPLE_POINT_ID")
    private Integer samplePointId;

    /**
     * 绑定的化验指标ID
     */
    @TableField("BINDING_INDEX_ID")
    private Long bindingIndexId;

    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT, value = "CREATE_TIME")
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @TableField(fill = FieldFill.INSERT, value = "UPDATE_TIME")
    private LocalDateTime updateTime;

    /**
     * 上次同步时间
     */
    @TableField(fill = FieldFill.INSERT_UPDATE, value = "LAST_SYNCHRONIZE_TIME")
    private LocalDateTime lastSynchronizeTime;

    /**
     * 是否删除
     */
    @TableLogic
    @TableField(fill = FieldFill.INSERT, value = "IS_DELETED")
    private Boolean deleted;
}
