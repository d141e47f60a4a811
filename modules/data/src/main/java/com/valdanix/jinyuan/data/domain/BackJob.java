/*
 * MyBatis-Plus entity mapped to table serv_back_job, holding one job record per row: its business
 * day, module, type and status, a retry counter with its ceiling, the last run's start and end, a
 * not-before run time and free-form extra data. Lombok generates accessors, equals/hashCode, a
 * builder and both constructors, so callers create rows with the builder or the no-argument
 * constructor plus setters. The ID is left null on insert and filled from the database's
 * auto-increment. Because deleted is @TableLogic, MyBatis-Plus turns its generic deletes into flag
 * updates and filters flagged rows from its generated queries. The deleted and createTime fields
 * are filled on insert, and updateTime on insert and update, by MyBatis-Plus's fill mechanism
 * rather than by callers.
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
 * 任务事件记录
 * </p>
 */
@TableName("serv_back_job")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BackJob implements Serializable {

    /**
     * A fixed serial version keeps already serialized instances readable after recompiling, as
     * long as field changes stay compatible; changing the value makes older serialized forms fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 数据时间
     */
    @TableField("BUSINESS_DAY")
    private LocalDate businessDay;

    /**
     * 模块
     */
    @TableField("MODULES")
    private String modules;

    /**
     * 类型
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 状态
     */
    @TableField("STATUS")
    private Integer status;

    /**
     * 重试次数
     */
    @TableField("RETRY_TIME")
    private Integer retryTime;

    /**
     * 最大重试次数
     */
    @TableField("MAX_RETRY_TIME")
    private Integer maxRetryTime;

    /**
     * 最后一次运行开始的时间
     */
    @TableField("LAST_RUN_START")
    private LocalDateTime lastRunStart;

    /**
     * 最后一次运行结束的时间
     */
    @TableField("LAST_RUN_END")
    private LocalDateTime lastRunEnd;

    /**
     * 指定什么时间后去运行
     */
    @TableField("RUN_AFTER")
    private LocalDateTime runAfter;

    /**
     * 额外数据
     */
    @TableField("EXTRA_DATA")
    private String extraData;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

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


}
