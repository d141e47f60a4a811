/*
 * Maps rows of serv_dosing_adjust_log_view_detail, one per mining area, holding a mining area's ID
 * and name, a start and end time, and a view state, through MyBatis-Plus column annotations.
 */
package com.valdanix.jinyuan.imbs.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The explicit no-args and all-args constructors keep both a no-argument constructor and the
 * builder, since Lombok's builder alone leaves only the all-args constructor.
 */
@Data
@Builder
@TableName("serv_dosing_adjust_log_view_detail")
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DosingAdjustLogViewDetail {

    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;

    @TableField("MINING_AREA_NAME")
    private String miningAreaName;

    @TableField("START_TIME")
    private LocalDateTime startTime;

    @TableField("END_TIME")
    private LocalDateTime endTime;

    @TableField("VIEW_STATE")
    private Boolean viewState;
}
