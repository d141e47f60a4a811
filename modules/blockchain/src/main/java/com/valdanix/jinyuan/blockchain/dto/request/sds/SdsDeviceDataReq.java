/*
 * Groups one device code with its list of factor readings, and Bean Validation requires both to be
 * present.
 */
package com.valdanix.jinyuan.blockchain.dto.request.sds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SdsDeviceDataReq {
    @Schema(description = "设备因子数据")
    @NotNull(message = "设备因子数据不可为空")
    private List<SdsFactorDataReq> deviceFactorDataList;
    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private String deviceCode;
}
