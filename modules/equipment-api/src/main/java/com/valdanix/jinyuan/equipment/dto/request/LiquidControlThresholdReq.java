/*
 * Request to set a level interlock threshold and a start or stop flag for one device code; Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "雨水收集池液位计控制阈值设置请求")
public class LiquidControlThresholdReq {
    @Schema(description = "设备编码")
    @NotBlank(message = "equipCode不可为空")
    private String equipCode;

    @Schema(description = "液位联锁值")
    @NotNull(message = "液位联锁值不可为空")
    @Min(value = 0)
    @Max(value = 99)
    private Double threshold;

    /**
     * 操作标识  0-停止  1-启动
     */
    @Schema(description = "操作标识 0：停止 1：启动")
    @NotNull(message = "操作标识不可为空")
    @Min(value = 0)
    @Max(value = 1)
    private Integer operate;
}
