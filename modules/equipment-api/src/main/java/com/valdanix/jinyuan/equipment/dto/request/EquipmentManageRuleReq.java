/*
 * Describes one rule that opens or closes a control device. The rule fires either on an instrument
 * reading checked against a threshold (type 1) or on a fixed schedule (type 2).
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.Data;

@Data
@Schema(description = "设备管理触发规则请求")
public class EquipmentManageRuleReq {
    @Schema(description = "触发类型 1：监测因子 2：固定周期")
    @Min(value = 1, message = "触发类型的范围为1~2")
    @Max(value = 2, message = "触发类型的范围为1~2")
    private Integer triggerType;

    @Schema(description = "监测仪表编码")
    private String instrumentCode;

    /**
     * Each code picks a comparison against judgeValue; for example, 2 with judgeValue 5.0 means
     * the reading must be >= 5.0.
     */
    @Schema(description = "判定条件 1:> 2:>= 3:= 4:<= 5:<")
    @Min(value = 1, message = "判定范围为1~5")
    @Max(value = 5, message = "判定范围为1~5")
    private Integer judgeOperate;

    @Schema(description = "判定值")
    private Double judgeValue;

    @Schema(description = "控制设备编码")
    private String equipmentCode;

    @Schema(description = "启闭 1:开启 0：关闭")
    @Min(value = 0, message = "判定范围为0")
    @Max(value = 1, message = "判定范围为1")
    private Integer hoist;

    @Schema(description = "开度")
    private Double degree;

    @Schema(description = "开启时长")
    private Integer openDuration;

    @Schema(description = "开启间隔")
    private Integer openInterval;

    @Schema(description = "开启时间")
    private String openTime;
}
