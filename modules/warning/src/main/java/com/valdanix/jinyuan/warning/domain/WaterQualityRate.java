/*
 * Maps one row of serv_water_quality_rate per instrument code and half day. Each row carries the
 * instrument's mining area, production line and process unit ids, how many readings were
 * monitored, and how many of them were exceptions.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * Half-day count of an SS instrument's readings and of those that warned; the analysis day is the end of the half day.
 */
@Data
@TableName("serv_water_quality_rate")
public class WaterQualityRate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * The instrument code the counts belong to.
     */
    @TableField("CODE")
    private String code;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    /**
     * The number of readings counted in the half day; EXCEPTION_NUM holds the number among them
     * that warned.
     */
    @TableField("MONITOR_NUM")
    private Integer monitorNum;

    @TableField("EXCEPTION_NUM")
    private Integer exceptionNum;

    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * Kept as a String, unlike DATA_TIME, so queries on it compare text.
     */
    @TableField("ANALYSIS_DAY")
    private String analysisDay;

    /**
     * Filled by MyBatis-Plus on insert, and UPDATE_TIME on insert and update; unlike
     * WarningSetting, this table has no logical delete flag.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
