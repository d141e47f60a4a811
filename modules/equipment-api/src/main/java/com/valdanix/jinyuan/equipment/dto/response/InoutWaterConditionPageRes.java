/*
 * Item returned by the paged query of inlet/outlet water self-check conditions. Each mining area,
 * production line and process unit ID comes with its name for display. Swagger annotations
 * describe every field.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "进出水自检条件分页请求返回")
public class InoutWaterConditionPageRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "生产线名称")
    private String productLineName;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "工艺单元名称")
    private String processUnitName;

    /**
     * The precondition and the postcondition are held as plain strings, and this class does not
     * parse them.
     */
    @Schema(description = "先决条件")
    private String precondition;

    @Schema(description = "后决条件")
    private String postCondition;

    @Schema(description = "实际液位名称")
    private String liquidName;

    /**
     * Serial number used to order the conditions.
     */
    @Schema(description = "序号")
    private Integer serialNo;

    @Schema(description = "预测液位")
    private String predictiveLiquidLevel;

    @Schema(description = "进水口流量名称")
    private String inFlowName;

    @Schema(description = "出水口流量名称")
    private String outFlowName;

}
