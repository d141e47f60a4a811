/*
 * Holds optional filter values for a task or plan export: chosen ids, category, dispatch and
 * patrol types, time range, keyword, team, area, station, state and user name. Swagger annotations
 * describe each field for the API schema.
 */
package com.valdanix.jinyuan.patrol.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, plus a
 * no-argument constructor since no field is final.
 */
@Data
public class TaskExportRequest {

    @Schema(description = "id列表")
    private List<Long> ids;

    @Schema(description = "任务模式 1,任务 2.计划")
    private Integer taskModel;

    @Schema(description = "业务类型id",required = false)
    private Long businessTypeId;

    @Schema(description = "业务类型子id",required = false)
    private Long businessTypeSmallId;

    @Schema(description = "派发类型 1.循环任务 2.指派任务",required = false)
    private Integer type;

    /**
     * Start and end times are plain strings; this class checks neither their format nor their
     * order.
     */
    @Schema(description = "开始时间",required = false)
    private String startTime;

    @Schema(description = "结束时间",required = false)
    private String endTime;

    @Schema(description = "关键字",required = false)
    private String keyWord;

    @Schema(description = "巡检类型 1.对象巡检 2.区域巡检",required = false)
    private Integer patrolType;

    @Schema(description = "搜索类型   2已办",required = false)
    private Integer searchType;

    @Schema(description = "保养类型 1、润滑 2其他")
    private Integer maintenanceType;

    @Schema(description = "班组id")
    private Long shiftId;

    /**
     * Unlike the Long ids above, the area and station ids are typed as String.
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站name")
    private String productionLineName;

    @Schema(description = "状态 1.未完成 2.进行中 3.已完成 4.失效 5.审批中 6.已拒绝")
    private Integer state;

    @Schema(description = "人员名称")
    private String userName;

}
