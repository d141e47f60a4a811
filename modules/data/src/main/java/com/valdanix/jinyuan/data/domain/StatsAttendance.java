/*
 * Entity for serv_stats_attendance: for each business day, mining area and user, the number of
 * work orders assigned and the number finished. Rows are removed logically through IS_DELETED, and
 * the application's MetaObjectHandler fills the creation and update times.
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
 * 统计每日工单分配
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_stats_attendance")
public class StatsAttendance implements Serializable {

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
     * 用户id
     */
    @TableField("USER_ID")
    private String userId;

    /**
     * 分配工单数
     */
    @TableField("DISTRIBUTE_NUM")
    private Integer distributeNum;

    /**
     * 完成工单数
     */
    @TableField("FINISH_NUM")
    private Integer finishNum;

    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    /**
     * Filled only on insert; later updates leave it unchanged.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Refreshed by the update fill whenever the entity is updated through MyBatis-Plus.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
