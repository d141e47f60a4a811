/*
 * Request body for sending one control command to a device, checked with Jakarta Bean Validation;
 * Lombok adds a builder and both constructors.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * directAction must lie from 5 to 8, and updVal is read by it: action 5 sends True, action 7 an
 * opening in degrees such as 45. Both are required; businessType is optional.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "发送指令")
public class SendDirectDTO {

    /**
     * 设备编码
     */
    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipmentCode;

    /**
     * 发送类型 5.发送开指令 6.发送关指令 7.发送开度指令 8.发送频率指令
     */
    @Schema(description = "发送类型 5.发送开指令 6.发送关指令 7.发送开度指令 8.发送频率指令")
    @NotNull(message = "发送类型不可为空")
    @Min(value = 5)
    @Max(value = 8)
    private Integer directAction;

    /**
     * 修改值 开指令-True 关指令-False 开度-度数 频率-频率值
     */
    @Schema(description = "修改值 开指令-True 关指令-False 开度-度数 频率-频率值")
    @NotBlank(message = "修改值不可为空")
    private String updVal;

    /**
     * 业务类型
     */
    @Schema(description = "业务类型")
    private Integer businessType;

}
