/*
 * Entity for serv_stats_task_sum, one row per business day and mining area. Each row holds
 * finished and total counts for patrol tasks and for maintenance tasks. Rows are removed
 * logically, and the application's MetaObjectHandler fills the audit timestamps.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 每日任务统计
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_stats_task_sum")
public class StatsTaskSum implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database's auto-increment generates the key, which MyBatis-Plus copies back into id
     * after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 业务日期
     */
    @TableField("BUSINESS_DAY")
    private LocalDate businessDay;

    /**
     * 矿区id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 巡检任务完成数
     */
    @TableField("PATROL_TASK_FINISH")
    private Integer patrolTaskFinish;

    /**
     * 巡检任务总数
     */
    @TableField("PATROL_TASK_ALL")
    private Integer patrolTaskAll;

    /**
     * 保养任务完成数
     */
    @TableField("MAINTENANCE_TASK_FINISH")
    private Integer maintenanceTaskFinish;

    /**
     * 保养任务总数
     */
    @TableField("MAINTENANCE_TASK_ALL")
    private Integer maintenanceTaskAll;

    /**
     * Deletes only set this flag, and MyBatis-Plus generated queries skip flagged rows; custom SQL
     * has to filter it explicitly.
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Set on insert and overwritten on every entity update by the fill handler.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
