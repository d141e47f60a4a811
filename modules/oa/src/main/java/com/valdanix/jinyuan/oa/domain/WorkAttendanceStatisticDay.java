/*
 * Maps one row of the serv_work_attendance_statistic_day table to a MyBatis-Plus entity, with
 * Lombok generating accessors, a builder and both constructors. The database assigns the ID
 * through auto-increment, and CREATE_TIME is marked for MyBatis-Plus to fill on insert. The date,
 * user IDs and mobiles are each held as one string.
 */
package com.valdanix.jinyuan.oa.domain;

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
import lombok.NoArgsConstructor;

/**
 * <p>
 * 每日工单考勤统计人员表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_work_attendance_statistic_day")
public class WorkAttendanceStatisticDay implements Serializable {

/**
 * A fixed serial version keeps serialized instances readable across builds until this value is
 * changed.
 */
private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 统计日期
     */
    @TableField("DATA_DATE")
    private String dataDate;

    /**
     * 钉钉id
     */
    @TableField("DINGTALK_USER_IDS")
    private String dingtalkUserIds;

    /**
     * 手机号
     */
    @TableField("MOBILES")
    private String mobiles;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}
