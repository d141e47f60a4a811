package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

/**
 * 产线状态请求
 * 用于设置生产线状态和智能控制开关
 */
@Data
@Schema(description = "产线状态请求")
@Validated
public class ProductLineStatusSaveReq {

    /**
     * 产线ID
     */
    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * 模型状态
     * 1：开启 0：关闭
     */
    @Schema(description = "模型状态 1：开启 0：关闭")
    @Min(value = 0, message = "模型状态的范围为0~1")
    @Max(value = 1, message = "模型状态的范围为0~1")
    @NotNull(message = "模型状态不可为空")
    private Integer modelStatus;

    /**
     * 智能控制
     */
    @Schema(description = "智能控制")
    @Min(value = 0, message = "智能控制的范围为0~1")
    @Max(value = 1, message = "智能控制的范围为0~1")
    @NotNull(message = "智能控制不可为空")
    private Integer intelligentControl;

}
