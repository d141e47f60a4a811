/*
 * Maps a row of serv_monitor_data_warn_time through MyBatis-Plus, pairing a code with the times
 * its level-one and level-two warnings began, while Lombok supplies accessors, a builder and both
 * constructors. The two start-time columns use FieldStrategy.ALWAYS, so an update by entity writes
 * them even when null, which lets a start time be cleared instead of silently kept.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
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
import lombok.ToString;

/**
 * 在线监测仪器-数据开始发生预警时间数据实体
 **/
@Data
@ToString
@TableName("serv_monitor_data_warn_time")
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MonitorDataWarnTime implements Serializable {

    /**
     * Fixed serialization version; altering it breaks reading instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据库唯一标识
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 编码
     */
    @TableField("CODE")
    private String code;

    /**
     * 一级预警开始时间
     */
    @TableField(value = "LEVEL_ONE_START_TIME", updateStrategy = FieldStrategy.ALWAYS)
    private LocalDateTime levelOneStartTime;

    /**
     * 二级预警开始时间
     */
    @TableField(value = "LEVEL_TWO_START_TIME", updateStrategy = FieldStrategy.ALWAYS)
    private LocalDateTime levelTwoStartTime;
}
