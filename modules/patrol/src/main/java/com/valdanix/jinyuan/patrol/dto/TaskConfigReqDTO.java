/*
 * Carries a task config save request whose fields match TaskConfig's by name and type, with two
 * differences. It adds objectInfos, a list of TaskConfigObjectDetailDTO trees for the job objects.
 * It lacks openTime, reportTime, isCopy and createBy, so callers cannot set those through it.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务配置保存请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskConfigReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so a request may leave it null.
     */
    private Long id;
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
    private String triggerTime;
    private Integer method;
    private Integer jobModel;
    private Integer executeTerminal;
    private Integer supportTransfer;
    private Integer isExtraCondition;
    private Integer alarmOccurCycleMum;
    private String fileIds;
    private Long jobObjectBigId;
    private Long jobObjectSmallId;
    /**
     * Entries may carry nested child entries, so code that walks this list has to recurse to reach
     * every job object.
     */
    private List<TaskConfigObjectDetailDTO> objectInfos;
    private Integer isSort;
    private String remark;
}
