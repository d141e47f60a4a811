/*
 * Maps one member of a team: teamId links the row to a Team, peopleId names the person, and duty
 * holds 1 for leader or 2 for member.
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
 * 班组成员
 */
@Data
@TableName("serv_team_people")
public class TeamPeople {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Logical delete flag, set to false at insert by the shared handler.
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    private String tenantId;

    /**
     * Refers to Team.id; several members can share one teamId.
     */
    private Long teamId;

    /** 人员id（staffId） */
    private String peopleId;

    private String name;

    private String phone;

    /** 职务 见 DutyTypeEnum */
    private Integer duty;
}
