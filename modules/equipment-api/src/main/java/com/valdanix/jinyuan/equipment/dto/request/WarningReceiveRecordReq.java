/*
 * Carries one incoming warning or warning-clear event for a device, checked by Bean Validation
 * constraints. Only source, status, code, name and dataTime are required; the rest are optional
 * extras.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "预警接收数据")
public class WarningReceiveRecordReq {

    /**
     * Min and Max allow 1 through 6 inclusive, so 0, 7 or null fail validation.
     */
    @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警")
    @NotNull(message = "报警来源不可为空")
    @Min(1)
    @Max(6)
    private Integer source;

    /**
     * Only 1 or 2 pass.
     */
    @Schema(description = "预警状态 1：预警 2：解除预警")
    @NotNull(message = "报警状态不可为空")
    @Min(1)
    @Max(2)
    private Integer status;

    /**
     * NotNull alone still accepts an empty or blank code.
     */
    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private String code;

    @Schema(description = "设备名称")
    @NotNull(message = "设备名称不可为空")
    private String name;


    /**
     * Kept as raw text, with no format check.
     */
    @Schema(description = "发生时间")
    @NotNull(message = "发生时间不可为空")
    private String dataTime;

    @Schema(description = "报警描述")
    private String description;

    @Schema(description = "第三方标识码")
    private String thirdPartNum;

    @Schema(description = "AI报警图片")
    private List<String> pics;

    @Schema(description = "安康异常等级")
    private String warningLevel;

    @Schema(description = "AI场景类型")
    private String sceneType;

    @Schema(description = "AI通道类型 0:海康 1：大疆")
    private Integer channelType;

    @Schema(description = "离线设备 1：设备 2：仪表")
    private Integer offlineType;

    @Schema(description = "报警因子名称")
    private String warningFactorName;

}
