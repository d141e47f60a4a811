/*
 * Holds a save request for manually controlling one device: the device code and an open duration.
 * Bean Validation rejects a blank code or a null duration.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "设备管理控制保存请求")
public class EquipmentManageControlReq {
    @Schema(description = "控制设备编码")
    @NotBlank(message = "控制设备编码不可为空")
    private String equipmentCode;

    @Schema(description = "开启时长")
    @NotNull(message = "开启时长不可为空")
    private Integer openDuration;
}
