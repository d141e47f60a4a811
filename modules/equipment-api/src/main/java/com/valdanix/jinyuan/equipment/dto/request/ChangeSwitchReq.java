/*
 * Requests switching a production line on or off, with an optional reason; the builder and both
 * constructors come from Lombok.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

/**
 * @className ChangeSwitchReq
 * @description 切换开关
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Schema(description = "切换开关")
@Validated
public class ChangeSwitchReq {

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    @Schema(description = "开关状态 1:开启 0:关闭")
    @NotNull(message = "开关状态不可为空")
    private Integer switchStatus;

    @Schema(description = "执行原因")
    private String executionReason;
}
