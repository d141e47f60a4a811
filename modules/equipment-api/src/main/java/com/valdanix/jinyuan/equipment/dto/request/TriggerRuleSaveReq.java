/*
 * Carries the fields for saving a device trigger rule, which ties a monitoring instrument, chosen
 * by type and code, to a mining area and production line.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Data;

@Data
@Schema(description = "设备触发规则保存请求")
public class TriggerRuleSaveReq {

    @Schema(description = "触发类型")
    @NotNull(message = "触发类型不可为空")
    private Integer type;

    @Schema(description = "监测仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    @NotNull(message = "监测仪表类型不可为空")
    private Integer instrumentType;

    @Schema(description = "监测仪表编码")
    @NotBlank(message = "监测仪表编码不可为空")
    @Size(max = 50, message = "监测仪表编码最大为50个字符")
    private String code;

    /**
     * Unlike the other constraints here, these bounds carry no message, so a value such as 0 or 4
     * reports the validator's default text.
     */
    @Schema(description = "判定条件")
    @NotNull(message = "判定条件不可为空")
    @Max(3)
    @Min(1)
    private Integer judgeCondition;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @NotBlank(message = "生产线ID不可为空")
    private String productLineId;

    @Schema(description = "是否开启 1:开启 0：关闭")
    @NotNull(message = "是否开启不可为空")
    private Integer isEnable;

    /**
     * The only field with no constraint, so null or text of any length passes validation.
     */
    @Schema(description = "规则说明")
    private String description;

}
