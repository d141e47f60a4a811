/*
 * Request to set a given valve opening degree for one device code, checked by Bean Validation
 * annotations.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "外围水池给定开度设置请求")
public class ManualControlDegreeReq {

    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipCode;

    /**
     * 阀门开度
     */
    @Schema(description = "阀门开度")
    @NotNull(message = "阀门开度不可为空")
    @Min(value = 0)
    @Max(value = 100)
    private Double degree;
}
