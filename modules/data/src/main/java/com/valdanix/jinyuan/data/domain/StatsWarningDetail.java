/*
 * Maps one row of serv_stats_warning_detail as a MyBatis-Plus entity, linking a statistics record
 * by its ID to a warning identifier and a status code; Lombok generates the accessors,
 * equals/hashCode, builder and both constructors.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_stats_warning_detail")
public class StatsWarningDetail implements Serializable {
    /**
     * Fixed version ID; changing it makes earlier serialized instances fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 统计数据ID
     */
    @TableField("STATS_ID")
    private Long statsId;

    /**
     * preWarnLog
     */
    @TableField("WARN_ID")
    private String warnId;

    /**
     * 告警状态
     */
    @TableField("STATUS")
    private Integer status;
}
