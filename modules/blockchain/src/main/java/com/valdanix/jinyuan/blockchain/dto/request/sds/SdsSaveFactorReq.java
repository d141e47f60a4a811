/*
 * Top-level body for saving factor data: a required list of per-device groups, each with a device
 * code and its readings.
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
public class SdsSaveFactorReq {
    /**
     * Only a null list fails this check; an empty list passes.
     */
    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private List<SdsDeviceDataReq> params;
}
