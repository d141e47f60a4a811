/*
 * Maps a row of serv_emergency_plan: the plan's name and content, tied to a process unit through
 * the mining area, product line and unit ids.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * Emergency plan of one process unit.
 */
@Data
@TableName("serv_emergency_plan")
public class EmergencyPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates the id, so it stays null until the row is inserted.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("NAME")
    private String name;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;

    @TableField("CONTENT")
    private String content;

    /**
     * Set on insert by the application's fill handler; only updateTime changes on later updates.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * With logical delete, a delete only sets this flag, and MyBatis-Plus queries skip rows that
     * have it set.
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}
