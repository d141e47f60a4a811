/*
 * Flat record of one task and its form: the inspector, task name, business type and sub-type,
 * completion flag and time, state, form and data JSON, mining area and water station, each id
 * paired with its display name.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class TaskRecordFormDTO {

    private Long id;

    @Schema(description = "巡查人员id")
    private String userId;

    @Schema(description = "巡查人员")
    private String userName;

    @Schema(description = "任务名称")
    private String name;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String businessTypeName;

    @Schema(description = "业务类型子id")
    private Long businessTypeChildId;

    @Schema(description = "业务类型子名称")
    private String businessTypeChildName;

    /**
     * Stored as an Integer, so it may also be null; nothing here limits it to 0 or 1.
     */
    @Schema(description = "是否完成 枚举类 0、未完成 1、完成")
    private Integer isOver;

    @Schema(description = "完成时间")
    private LocalDateTime overTime;

    @Schema(description = "状态")
    private String state;

    /**
     * Both JSON fields are plain strings, and this class neither parses nor validates them.
     */
    @Schema(description = "表单json")
    private String formJson;

    @Schema(description = "数据json")
    private String dataJson;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "水站id")
    private String productionLineId;

    @Schema(description = "水站name")
    private String productionLineName;

}
