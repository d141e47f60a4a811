/*
 * Flat Lombok response for one task record. It holds the task's configuration, classification,
 * place, people, time window and attachments, plus nested lists of configured check objects and
 * per-object details. Many ids travel with a matching name field, so a client can display them
 * without further lookups.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.patrol.dto.response.TaskConfigObjectDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 任务记录详情
 */
@Data
public class TaskDetailDTO {

    private Long id;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "任务编号")
    private String code;

    @Schema(description = "任务名称")
    private String name;

    @Schema(description = "任务配置id")
    private Long taskConfigId;

    /**
     * type, taskModel, patrolType, maintenanceType, jobModel and method are Integer codes. Null
     * means unset, and this class does not check the values.
     */
    @Schema(description = "派发类型 1.循环任务 2.指派任务")
    private Integer type;

    @Schema(description = "任务模式 1.任务 2.计划")
    private Integer taskModel;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String businessTypeName;

    @Schema(description = "业务类型子id")
    private Long businessTypeChildId;

    @Schema(description = "巡检类型 1.对象巡检 2.区域巡检")
    private Integer patrolType;

    @Schema(description = "保养类型 1、润滑 2其他")
    private Integer maintenanceType;

    @Schema(description = "作业模式")
    private Integer jobModel;

    @Schema(description = "触发时间")
    private String triggerTime;

    @Schema(description = "执行方式")
    private Integer method;

    @Schema(description = "作业大类id")
    private Long jobObjectBigId;

    @Schema(description = "作业大类名称")
    private String jobObjectBigName;

    @Schema(description = "作业小类id")
    private Long jobObjectSmallId;

    @Schema(description = "作业小类名称")
    private String jobObjectSmallName;

    /**
     * miningAreaId and productionLineId are Strings, unlike the Long ids above.
     */
    @Schema(description = "矿区id")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站名称")
    private String productionLineName;

    @Schema(description = "执行人")
    private String userId;

    @Schema(description = "执行人名称")
    private String userName;

    @Schema(description = "执行人电话")
    private String phone;

    @Schema(description = "创建人")
    private String createBy;

    @Schema(description = "创建人名称")
    private String createByName;

    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "截止时间")
    private LocalDateTime deadLine;

    /**
     * state is a String, unlike the Integer codes.
     */
    @Schema(description = "状态")
    private String state;

    /**
     * The ids are kept as one String next to the FileBusinessDTO list, and photoIds works the same
     * way. Nothing here keeps an id string and its list consistent.
     */
    @Schema(description = "附件ids")
    private String fileIds;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;

    @Schema(description = "图片ids")
    private String photoIds;

    @Schema(description = "图片")
    private List<FileBusinessDTO> photoFiles;

    @Schema(description = "配置的检查点")
    private List<TaskConfigObjectDTO> configObjects;

    @Schema(description = "作业对象信息")
    private List<TaskObjectDetailDTO> objectInfos;
}
