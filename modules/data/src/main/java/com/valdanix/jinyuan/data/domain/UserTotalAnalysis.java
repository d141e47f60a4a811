/*
 * Maps one row of serv_user_total_analysis through MyBatis-Plus, a summary for one date and mining
 * area that holds duty and attendance head counts and water output figures. The water figures are
 * stored as strings, so any arithmetic on them needs parsing first. createTime is marked to be
 * filled on insert, and updateTime on both insert and update.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Lombok generates the accessors, both constructors and a builder. equals and hashCode use only
 * this class's fields, including id and the timestamps, so two rows with identical figures but
 * different ids are unequal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@TableName("serv_user_total_analysis")
public class UserTotalAnalysis implements Serializable {

    /**
     * The serialized form stays compatible only while this value is left unchanged.
     */
    private static final long serialVersionUID=1L;

      /**
       * IdType.AUTO leaves the key to the database's auto-increment, so id should be null when
       * inserting.
       */
      @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 值班巡回检查人数
     */
      @TableField("ON_DUTY_NUM")
    private Integer onDutyNum;

    /**
     * 出勤人数
     */
      @TableField("ATTENDANCE_NUM")
    private Integer attendanceNum;

    /**
     * 正班出水量
     */
      @TableField("WATER_YIELD")
    private String waterYield;

    /**
     * 修正产量
     */
      @TableField("WATER_YIELD_MODIFY")
    private String waterYieldModify;

    /**
     * 平均运行小时的出水量
     */
      @TableField("AVG_WATER_YIELD")
    private String avgWaterYield;

    /**
     * 修正出水量
     */
      @TableField("AVG_WATER_YIELD_MODIFY")
    private String avgWaterYieldModify;

    /**
     * 备注
     */
      @TableField("REMARK")
    private String remark;

    /**
     * 日期
     */
      @TableField("TOTAL_DATE")
    private String totalDate;

    /**
     * 创建时间
     */
      @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
      @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 产量更新人
     */
      @TableField("UPDATE_USER")
    private String updateUser;

    /**
     * 矿区id
     */
      @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 矿区名称
     */
      @TableField("MINING_AREA_NAME")
    private String miningAreaName;


}
