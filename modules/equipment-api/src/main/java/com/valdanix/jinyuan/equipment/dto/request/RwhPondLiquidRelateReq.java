/*
 * Carries a request linking a rainwater pond's equipment code to a level-gauge instrument and an
 * abnormal-value duration, each checked by bean validation.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * Duration is only null-checked, so zero or negative values pass validation.
 */
@Schema(description = "雨水收集池液位计关联液位设置请求")
@Data
public class RwhPondLiquidRelateReq {
    /** 设备编码 */
    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipCode;
    /** 仪表编码 */
    @Schema(description = "关联液位计")
    @NotBlank(message = "关联液位计不可为空")
    private String instrumentCode;
    /** 异常数值持续时长 */
    @Schema(description = "异常数值持续时长")
    @NotNull(message = "异常数值持续时长不可为空")
    private Integer duration;
}
