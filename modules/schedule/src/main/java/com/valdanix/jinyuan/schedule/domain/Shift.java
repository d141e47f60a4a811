/*
 * Maps a shift row scoped by tenant, business type, mineId and productionLineId, with start and
 * end held as HH:mm:ss strings. Its audit fields are filled by the shared handler.
 */
package com.valdanix.jinyuan.schedule.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 班次
 */
@Data
@TableName("serv_shift")
public class Shift {

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * Set once at insert by the handler; updates leave it unchanged.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Set at insert and refreshed by the handler on every update made through MyBatis-Plus.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /** 删除标记：修改时间的班次存为新行，旧行置删除，已排的历史排班仍能查到它 */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    private String tenantId;

    /** 班次名称 */
    private String name;

    /** 开始时间 HH:mm:ss */
    private String startTime;

    /** 结束时间 HH:mm:ss */
    private String endTime;

    /** 是否跨天 */
    private Boolean acrossDay;

    /** 业务类型id */
    private Long businessTypeId;

    /** 矿区id */
    private String mineId;

    /** 水站id */
    private String productionLineId;
}
