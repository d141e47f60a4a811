/*
 * Describes one factor reading: device, device type, factor code, measured value and acquisition
 * time. Bean validation rejects any null field with the message given.
 */
package com.valdanix.jinyuan.equipment.dto.fixedValToSds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SdsFactorDataReq {

    @NotNull(message = "设备ID不可为空")
    @Schema(description = "设备ID")
    private String deviceId;

    @NotNull(message = "设备类型不可为空")
    @Schema(description = "设备类型")
    private String deviceType;

    @NotNull(message = "设备因子编码不可为空")
    @Schema(description = "设备因子编码")
    private String deviceFactorCode;

    @NotNull(message = "因子值不可为空")
    @Schema(description = "因子值")
    private Double deviceFactorValue;

    @NotNull(message = "监测时间不可为空")
    @Schema(description = "监测时间")
    private Long acquisitionDatetime;
}
