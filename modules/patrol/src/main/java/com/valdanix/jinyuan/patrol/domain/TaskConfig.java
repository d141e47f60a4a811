/*
 * Maps one row of patrol_task_config to a Lombok bean holding a task's setup. It covers the
 * business type and child type, the assignee and user type, and the scheduling inputs: start and
 * end time, rate, count, cycle limit, extra days and trigger time. It also holds the mining area
 * and production line, the execution options and the big and small job object types.
 * TaskConfigReqDTO brings these editable fields in, TaskConfigDetailDTO sends them out with
 * display names added, and TaskRecord has a taskConfigId and repeats several of them.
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
 * 任务配置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_task_config")
public class TaskConfig {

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
    private String code;
    private String name;
    private Integer type;
    private Integer taskModel;
    private Long businessTypeId;
    private Long businessTypeChildId;
    private String userId;
    private Integer userType;
    private Integer state;
    private Integer maintenanceType;
    private String accessoriesName;
    private String accessoriesModel;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private String miningAreaId;
    private String productionLineId;
    private Integer rate;
    private Integer count;
    private Integer cycleLimit;
    private Integer extraDay;
    /**
     * triggerTime is a String, unlike the LocalDateTime start and end times, so no format is
     * checked in this class.
     */
    private String triggerTime;
    private LocalDateTime openTime;
    private LocalDateTime reportTime;
    private Integer method;
    private Integer jobModel;
    private Integer executeTerminal;
    private Integer supportTransfer;
    private Integer isExtraCondition;
    private Integer alarmOccurCycleMum;
    /**
     * isCopy, openTime, reportTime and createBy have no field in TaskConfigReqDTO, so copying that
     * request by property name never sets them.
     */
    private Boolean isCopy;
    private Integer isSort;
    private String createBy;
    private String fileIds;
    private Long jobObjectBigId;
    private Long jobObjectSmallId;
    private String remark;
}
