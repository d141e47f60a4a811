package com.valdanix.jinyuan.equipment.dto.request;

import com.alibaba.fastjson.annotation.JSONField;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 工艺单元水质条件新增请求
 * 用于保存工艺单元水质分析条件
 */
@Data
@Schema(description = "工艺单元水质条件新增请求")
public class ProcessUnitWaterConditionSaveReq {

    /**
     * id
     */
    @Schema(description = "id 修改时传递")
    private Long id;

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    /**
     * 生产线ID
     */
    @Schema(description = "生产线ID")
    @NotNull(message = "生产线ID不可为空")
    private String productLineId;

    /**
     * 工艺单元ID
     */
    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    /**
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    @NotBlank(message = "仪表编码不可为空")
    private String instrumentCode;

    /**
     * 先决条件
     * 拼接json串{"operation": 1, "conditionVal": 实时数值} 注operation 1:＞ 2 :＜ 3:≥ 4: ≤
     */
    @Schema(description = "先决条件 拼接json串{\"operation\": 1, \"conditionVal\": 实时数值} 注operation 1:＞ 2 :＜ 3:≥ 4: ≤")
    @NotNull(message = "先决条件不可为空")
    @JSONField(ordinal = 1)
    private String precondition;

    /**
     * 后决条件
     * 拼接json串{"processUnitId": 工艺单元ID, "instrumentCode": 仪表编码}
     */
    @Schema(description = "后决条件 拼接json串{\"processUnitId\": 工艺单元ID, \"instrumentCode\": 仪表编码}")
    @NotNull(message = "后决条件不可为空")
    private String postCondition;

    /**
     * 序号
     * 条件序号
     */
    @Schema(description = "序号 条件序号")
    @NotNull(message = "序号不可为空")
    private Integer serialNo;

}
