/*
 * Maps one row of patrol_task_patrol_record to a Lombok bean recording a patrol segment for a task
 * record and job object. It holds start and end times, start and end coordinates and addresses, a
 * Double duration, a source code, and GPS data as text.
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
 * 巡查轨迹记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_task_patrol_record")
public class TaskPatrolRecord {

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
    private Long taskRecordId;
    private Long jobObjectId;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    /**
     * Coordinates are boxed Doubles, so a missing point stays null rather than reading as 0.0.
     */
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    /**
     * Double here, unlike FlightRecord's Integer duration, and not derived from startTime and
     * endTime in this class.
     */
    private Double duration;
    private Integer formSrc;
    private String startAddress;
    private String endAddress;
    private String gpsData;
}
