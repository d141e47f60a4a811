/*
 * Holds one row of a paged task-configuration listing as a plain data carrier with no logic of its
 * own. Its fields pair numeric codes or ids with matching display names, and the Swagger schema
 * annotations describe each field for generated API docs.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, plus the
 * no-argument constructor.
 */
@Data
public class TaskConfigPageDTO {

    @Schema(description = "任务配置id")
    private Long id;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "编号")
    private String code;

    @Schema(description = "名称")
    private String name;

    /**
     * Each code and its display name are independent fields, so setting one never updates the
     * other.
     */
    @Schema(description = "任务模式 1,任务 2.计划")
    private Integer taskModel;

    @Schema(description = "任务模式名称")
    private String taskModelName;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String businessTypeName;

    @Schema(description = "业务类型子id")
    private Long businessTypeChildId;

    @Schema(description = "业务类型子名称")
    private String businessTypeChildName;

    /**
     * Unlike the Long ids above, this id is held as a String.
     */
    @Schema(description = "巡查人员Id")
    private String userId;

    @Schema(description = "巡查人员名称")
    private String userName;

    @Schema(description = "状态 0禁用1启用")
    private Integer state;

    @Schema(description = "状态名称")
    private String stateName;

    @Schema(description = "保养类型 1、润滑 2其他")
    private Integer maintenanceType;

    @Schema(description = "配件名称")
    private String accessoriesName;

    @Schema(description = "配件型号")
    private String accessoriesModel;

    /**
     * LocalDateTime carries no time zone.
     */
    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站name")
    private String productionLineName;

    @Schema(description = "下一次触发提醒时间")
    private LocalDateTime nextTriggerTime;

    /**
     * As a wrapper type this can stay null, which is distinct from false.
     */
    @Schema(description = "是否存在未开始的任务")
    private Boolean existUnStartTask;
}
