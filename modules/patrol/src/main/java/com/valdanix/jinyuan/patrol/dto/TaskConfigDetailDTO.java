/*
 * Returns a task config in full. It repeats TaskConfig's fields and pairs many ids and codes with
 * display names: task model, business types, user and creator, state, mining area, production
 * line, and the big and small job object types. It also adds fields the entity lacks: resolved
 * files, the nested objectInfos list, the next trigger time and whether an unstarted task exists.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务配置详情
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskConfigDetailDTO {

    private Long id;
    private LocalDateTime createTime;
    private String code;
    private String name;
    private Integer type;
    private Integer taskModel;
    private String taskModelName;
    private Long businessTypeId;
    private String businessTypeName;
    private Long businessTypeChildId;
    private String businessTypeChildName;
    private String userId;
    private String userName;
    private Integer userType;
    private String phone;
    private String createBy;
    private String createByName;
    private Integer state;
    private String stateName;
    private Integer maintenanceType;
    private String accessoriesName;
    private String accessoriesModel;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private String miningAreaId;
    private String miningAreaName;
    private String productionLineId;
    private String productionLineName;
    private Integer rate;
    private Integer count;
    private Integer cycleLimit;
    private Integer extraDay;
    private String triggerTime;
    private Integer method;
    private Integer jobModel;
    private Integer executeTerminal;
    private Integer supportTransfer;
    private Integer isExtraCondition;
    private Integer alarmOccurCycleMum;
    private String fileIds;
    private List<FileBusinessDTO> files;
    private Long jobObjectBigId;
    private String jobObjectBigName;
    private Long jobObjectSmallId;
    private String jobObjectSmallName;
    /**
     * Each TaskConfigObjectDetailDTO here may carry its own child list, so the job objects arrive
     * as a tree rather than as the flat rows of TaskConfigObject.
     */
    private List<TaskConfigObjectDetailDTO> objectInfos;
    private LocalDateTime nextTriggerTime;
    private Boolean existUnStartTask;
    private Integer isSort;
    private String remark;
}
