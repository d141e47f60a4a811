/*
 * Carries a request switching a rainwater pond's equipment between manual and automatic control.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * controlStatus is only null-checked, so values other than 1 or 0 pass validation.
 */
@Schema(description = "雨水收集池自动手动控制状态设置请求")
@Data
public class RwhPondSwitchConfReq {
    /** 设备编码 */
    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipCode;
    /** 控制状态:1-手控 0-自控 */
    @Schema(description = "1：手控 0：自控")
    @NotNull(message = "控制状态不可为空")
    private Integer controlStatus;
}
