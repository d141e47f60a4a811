/*
 * Request body for creating or editing a link between a device or instrument and a factor code.
 * Bean Validation requires every field except id, which is sent only when editing.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "设备因子关联请求实体")
public class DeviceFactorRelateReq {

    @Schema(description = "ID 修改传递")
    private Long id;

    /**
     * Per the schema, 1 means device and 2 means instrument. Other numbers still pass validation.
     */
    @Schema(description = "业务类型 1：设备 2：仪表")
    @NotNull(message = "业务类型不可为空")
    private Integer businessType;

    @Schema(description = "设备/仪表编码")
    @NotBlank(message = "设备/仪表编码不可为空")
    private String equipmentCode;

    @Schema(description = "因子编码")
    @NotBlank(message = "因子编码不可为空")
    private String factorCode;

    @Schema(description = "类型")
    @NotNull(message = "类型不可为空")
    private Integer type;

    @Schema(description = "设备物联编码")
    @NotBlank(message = "设备物联编码不可为空")
    private String deviceCode;
}
