/*
 * Holds one reading of a device factor, which gives the device identity and type, the factor code,
 * the numeric value and the acquisition time; validation rejects the object if any field is null.
 */
package com.valdanix.jinyuan.blockchain.dto.request.sds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SdsFactorDataReq {
    @Schema(description = "设备ID")
    @NotNull(message = "设备ID不可为空")
    private String deviceId;
    @Schema(description = "设备类型")
    @NotNull(message = "设备类型不可为空")
    private String deviceType;
    @Schema(description = "设备因子编码")
    @NotNull(message = "设备因子编码不可为空")
    private String deviceFactorCode;
    @Schema(description = "因子值")
    @NotNull(message = "因子值不可为空")
    private Double deviceFactorValue;
    /**
     * The time is a plain Long and not a formatted string, and this class does not fix its unit or
     * epoch.
     */
    @Schema(description = "监测时间")
    @NotNull(message = "监测时间不可为空")
    private Long acquisitionDatetime;
}
