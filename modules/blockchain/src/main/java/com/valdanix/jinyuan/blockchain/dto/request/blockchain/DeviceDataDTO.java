/*
 * Groups one device's code with its factor readings, each reading described by
 * DeviceFactorsDataDTO.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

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
public class DeviceDataDTO implements Serializable {

    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private String deviceCode;

    @Schema(description = "设备因子编码")
    @NotNull(message = "设备因子编码不可为空")
    private List<DeviceFactorsDataDTO> deviceFactorDataList;


}
