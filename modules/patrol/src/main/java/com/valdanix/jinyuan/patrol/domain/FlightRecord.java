/*
 * Maps one row of patrol_flight_record to a Lombok bean describing one flight: its start and end
 * times, a duration, the operating user, a mining area id, and video and picture file references
 * kept as plain strings.
 */
package com.valdanix.jinyuan.patrol.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 无人机飞行记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_flight_record")
public class FlightRecord {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String tenantId;
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
    @TableLogic
    @TableField(fill = FieldFill.INSERT)
    private Boolean deleted;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    /**
     * The Integer duration is stored as given; nothing here derives it from startTime and endTime,
     * so callers keep the three consistent.
     */
    private Integer duration;
    private String operationUserId;
    private String miningAreaId;
    private String videoFiles;
    private String picFiles;
}
