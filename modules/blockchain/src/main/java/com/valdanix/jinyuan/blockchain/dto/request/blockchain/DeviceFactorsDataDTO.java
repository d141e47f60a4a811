/*
 * Describes one factor reading of a device: its ID and type, the factor code, the value and the
 * acquisition time, all required non-null.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description : 设备的因子数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceFactorsDataDTO implements Serializable {

    @Schema(description = "设备ID")
    @NotNull(message = "设备ID不可为空")
    private String deviceId;

    @Schema(description = "设备类型")
    @NotNull(message = "设备类型不可为空")
    private String deviceType;

    @Schema(description = "设备因子编码")
    @NotNull(message = "设备因子编码不可为空")
    private String deviceFactorCode;

    /**
     * The value is kept as a string whatever the factor, so numeric and text readings share one
     * field.
     */
    @Schema(description = "设备因子值")
    @NotNull(message = "设备因子值不可为空")
    private String deviceFactorValue;

    @Schema(description = "监测时间")
    @NotNull(message = "监测时间不可为空")
    private Long acquisitionDatetime;

}
