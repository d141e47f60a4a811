/*
 * Maps one row of patrol_task_record to a Lombok bean for a single task instance. taskConfigId
 * points at a TaskConfig, but the record keeps its own copies of fields that TaskConfig also has
 * (code, name, type, model, business types, assignee, area, line, execution options), so the two
 * can differ once either is changed. It adds timing fields (start and end, a valid window,
 * completion time, deadline), a shift, mine ids, a patrol type, approvers and photos.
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
 * 任务记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_task_record")
public class TaskRecord {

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
    private Long taskConfigId;
    private String code;
    private String name;
    private Integer type;
    private Integer taskModel;
    private Long businessTypeId;
    private Long businessTypeChildId;
    private String userId;
    private Integer state;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private LocalDateTime startValidTime;
    private LocalDateTime endValidTime;
    private LocalDateTime overTime;
    private LocalDateTime deadLine;
    private String miningAreaId;
    private String productionLineId;
    private String mineIds;
    private Long shiftId;
    private Integer jobModel;
    private Integer executeTerminal;
    private Integer supportTransfer;
    private Integer isSort;
    private Integer patrolType;
    private Integer maintenanceType;
    private String approvalUserId;
    /**
     * approvalUserId holds one user, while processApprovalUserIds is a single String for several,
     * with no format imposed here.
     */
    private String processApprovalUserIds;
    private String photoIds;
    private String createBy;
    private String remark;
    private Long jobObjectBigId;
}
