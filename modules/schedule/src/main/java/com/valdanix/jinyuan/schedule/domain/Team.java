/*
 * Maps a team row scoped by tenant, mineId and productionLineId, with a duty person and a phone.
 * Members live in TeamPeople rows that point back to it by teamId.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 班组
 */
@Data
@TableName("serv_team")
public class Team {

    /**
     * Generated by the database on insert; TeamPeople.teamId refers to it.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Logical delete: set to false at insert by the handler, then set by MyBatis-Plus deletes,
     * which its queries skip.
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    private String tenantId;

    /** 班组名称 */
    private String name;

    /** 业务类型id */
    private Long businessType;

    /** 负责人 */
    private String dutyPeopleId;

    /** 联系方式 */
    private String phone;

    private String remark;

    /** 矿区id */
    private String mineId;

    /** 水站id */
    private String productionLineId;
}
