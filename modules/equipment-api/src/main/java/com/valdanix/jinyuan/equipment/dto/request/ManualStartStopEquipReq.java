/*
 * Request to manually start or stop one device by its code.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "手动启停设备请求")
public class ManualStartStopEquipReq {

    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipCode;

    /**
     * Only null is rejected here; no range check limits the value to 1 or 0.
     */
    @Schema(description = "1：启动 0：停止")
    @NotNull(message = "启停操作不可为空")
    private Integer startStopOperate;

}
