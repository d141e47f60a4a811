/*
 * Response row for a paged query of dosing-pump self-check records. It holds the record and the
 * condition it triggered on, the area, line and unit by both name and ID, and the equipment.
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药泵自检记录请求返回
 */
@Data
@Schema(description = "加药泵自检记录分页请求返回")
public class DosingPumpRecordPageRes {


    @Schema(description = "ID")
    private Long id;

    @Schema(description = "条件ID")
    private Long conditionId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "生产线名称")
    private String productLineName;

    @Schema(description = "工艺单元名称")
    private String processUnitName;

    /**
     * These IDs are typed String, while id and conditionId are Long.
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "设备名称")
    private String equipmentName;

    @Schema(description = "设备编码")
    private String equipmentCode;

    /**
     * Stored as strings, so the values keep whatever text form the source gives.
     */
    @Schema(description = "先决条件值")
    private String preVal;

    @Schema(description = "后决条件值")
    private String postVal;


    @Schema(description = "条件描述")
    private String description;

    @Schema(description = "触发时间")
    private LocalDateTime createTime;

    @Schema(description = "序号")
    private Integer serialNo;

    /**
     * Boxed Integer, so it can be null besides 1 or 0.
     */
    @Schema(description = "是否删除 1:删除 0:未删除")
    private Integer deleted;

    @Schema(description = "仪表单位")
    String instrumentUnit;


}
