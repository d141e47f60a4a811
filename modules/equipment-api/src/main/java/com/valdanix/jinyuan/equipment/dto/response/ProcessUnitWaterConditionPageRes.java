/*
 * Carries one row of a paged result about a process unit's water-quality analysis conditions: the
 * ids and names of the mining area, production line and process unit, the instrument, the
 * precondition and postcondition text, and a second process unit and instrument held in the
 * post-prefixed fields.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, so the class
 * has no hand-written members and each field is mutable and null until set.
 */
@Data
@Schema(description = "工艺单元水质分析条件分页请求返回")
public class ProcessUnitWaterConditionPageRes {

    /*
     * ID
     */
    @Schema(description = "ID")
    private Long id;

    /*
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /*
     * 矿区名称
     */
    @Schema(description = "矿区名称")
    private String miningAreaName;

    /*
     * 生产线ID
     */
    @Schema(description = "生产线ID")
    private String productLineId;

    /*
     * 生产线名称
     */
    @Schema(description = "生产线名称")
    private String productLineName;

    /*
     * 工艺单元ID
     */
    @Schema(description = "工艺单元ID")
    private String processUnitId;

    /*
     * 工艺单元名称
     */
    @Schema(description = "工艺单元名称")
    private String processUnitName;

    /*
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    private String instrumentCode;

    /*
     * 仪表名称
     */
    @Schema(description = "仪表名称")
    private String instrumentName;

    /*
     * 先决条件
     */
    @Schema(description = "先决条件")
    private String precondition;

    /*
     * 后置条件
     */
    @Schema(description = "后置条件")
    private String postCondition;

    /**
     * 工艺单元ID(B)
     */
    @Schema(description = "工艺单元ID(B)")
    private String postProcessUnitId;

    /**
     * 工艺单元名称（B）
     */
    @Schema(description = "工艺单元名称(B)")
    private String postProcessUnitName;

    /**
     * 仪表名称（B）
     */
    @Schema(description = "仪表名称(B)")
    private String postInstrumentName;

    /**
     * 仪表编码（B）
     */
    @Schema(description = "仪表编码(B)")
    private String postInstrumentCode;

    /**
     * Position number of the row; as an Integer rather than int it stays null when not assigned.
     */
    @Schema(description = "序号")
    private Integer serialNo;
}
