/*
 * Describes one abnormal-running condition to save, with an optional id for updates; its scope
 * IDs, instrument code, JSON condition strings and serial number are checked by Bean Validation.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * @className AbnormalRunningConditionSaveReq
 * @description 异常运行数据编辑条件新增请求
 **/
@Data
@Schema(description = "异常运行数据条件新增请求")
public class AbnormalRunningConditionSaveReq {

    @Schema(description = "id 修改时传递")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @NotNull(message = "生产线ID不可为空")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    @Schema(description = "仪表编码")
    @NotBlank(message = "仪表编码不可为空")
    private String instrumentCode;

    /**
     * Only null is rejected; the JSON content, such as {"conditionVal": 20}, is not parsed or
     * checked here.
     */
    @Schema(description = "先决条件 拼接json串{\"conditionVal\": 20}")
    @NotNull(message = "先决条件不可为空")
    private String precondition;

    @Schema(description = "后决条件 拼接json串{\"algorithm\": 1, \"conditionVal\": 0.5}  algorithm 1:中位数 2 :平均数值")
    @NotNull(message = "后决条件不可为空")
    private String postCondition;

    @Schema(description = "序号 条件序号")
    @NotNull(message = "序号不可为空")
    private Integer serialNo;
}
