/*
 * A MyBatis-Plus entity for one row of serv_attendance_record, an attendance clock record. Lombok
 * generates accessors, a builder and both constructors. Attendance and adjust dates and times are
 * stored as plain strings, so their format is set by whoever writes them. Because IS_DELETED
 * carries @TableLogic, MyBatis-Plus deletes become updates of that column, and its generated
 * queries skip rows marked deleted.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 打卡记录
 */
@TableName("serv_attendance_record")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AttendanceRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized records readable after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 租户id
     */
    @TableField(value = "TENANT_ID")
    private String tenantId;

    /**
     * 用户ID
     */
    @TableField(value = "USER_ID")
    private String userId;

    /**
     * 手机号
     */
    @TableField(value = "PHONE")
    private String phone;

    /**
     * 考勤日期
     */
    @TableField(value = "ATTENDANCE_DATE")
    private String attendanceDate;

    /**
     * 考勤时间
     */
    @TableField(value = "ATTENDANCE_TIME")
    private String attendanceTime;

    /**
     * 打卡状态
     */
    @TableField(value = "STATUS")
    private Integer status;

    /**
     * 上下班状态
     */
    @TableField(value = "CLOCK_STATUS")
    private Integer clockStatus;

    /**
     * 调整类型
     */
    @TableField(value = "ADJUST_TYPE")
    private Integer adjustType;

    /**
     * 调整日期
     */
    @TableField(value = "ADJUST_DATE")
    private String adjustDate;

    /**
     * 调整时间
     */
    @TableField(value = "ADJUST_TIME")
    private String adjustTime;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NOT_NULL)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 创建人ID
     */
    @TableField(value = "CREATOR_ID")
    private String creatorId;

    @Schema(description = "工种")
    @TableField("WORK_TYPE")
    private Integer workType;

    @Schema(description = "工种名称")
    @TableField("WORK_TYPE_NAME")
    private String workTypeName;

    @TableField("WORK_TIME")
    private Integer workTime;

    @TableField("WORK_TIME_NAME")
    private String workTimeName;

}
