package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 自检条件表 新增修改请求实体
 */
@Data
@Schema(description = "进出水自检条件新增请求")
public class InoutWaterConditionSaveReq {

    /**id 修改时传递*/
    @Schema(description = "id 修改时传递")
    private Long id;

    /** 矿区ID */
    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    /** 生产线ID */
    @Schema(description = "生产线ID")
    @NotNull(message = "生产线ID不可为空")
    private String productLineId;

    /** 工艺单元ID */
    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    /** 先决条件 拼接json串{"conditionVal": 20} */
    @Schema(description = "先决条件 拼接json串{\"conditionVal\": 20}")
    @NotNull(message = "先决条件不可为空")
    private String precondition;

    /** 预测液位 拼接json串{"liquidCode": "yb001","inFlowCode:":"js001","outFlowCode":"cs001"} */
    @Schema(description = "预测液位 拼接json串{\"liquidCode\": \"yb001\",\"inFlowCode:\":\"js001\",\"outFlowCode\":\"cs001\"}")
    @NotNull(message = "预测液位不可为空")
    private String predictiveLiquidLevel;

    /** 后决条件 拼接json串{"operation": 1, "conditionVal": 0.5}  注operation 1:＞ 2 :＜ 3:≥ 4: ≤ */
    @Schema(description = "后决条件 拼接json串{\"operation\": 1, \"conditionVal\": 0.5}  注operation 1:＞ 2 :＜ 3:≥ 4: ≤ ")
    @NotNull(message = "后决条件不可为空")
    private String postCondition;

    /** 序号 条件序号 */
    @Schema(description = "序号 条件序号")
    @NotNull(message = "序号不可为空")
    private Integer serialNo;
}
