/*
 * Instrument details attached to a factor: its identity, unit and device code, the mining area,
 * line and process unit it belongs to, and how its values combine.
 */
package com.valdanix.jinyuan.config.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 因子绑定的仪表信息
 */
@Data
public class EquipmentDetailDTO {

    @Schema(description = "仪表id")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "类型")
    private Integer type;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "物联编码")
    private String deviceCode;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属产线")
    private String productionLineId;

    @Schema(description = "所属工艺单元")
    private String processUnitId;

    /**
     * The values match the RuleEnum keys: 1 is SUM and 2 is AVG.
     */
    @Schema(description = "计算方式 1求和 2平均值")
    private Integer rule;
}
