/*
 * Request body for a data-modification notice: a time window, instrument and device codes, and
 * factor codes, each marked @NotNull for Jakarta validation; Lombok supplies accessors, builder
 * and constructors.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ModifyDataNoticeReq {

    /**
     * Held as a plain string; no date format is checked here.
     */
    @Schema(description = "开始时间")
    @NotNull(message = "数据开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间")
    @NotNull(message = "数据结束时间不可为空")
    private String endTime;

    @Schema(description = "仪表编码")
    @NotNull(message = "仪表编码不可为空")
    private String instrumentCode;

    @Schema(description = "因子编码")
    @NotNull(message = "因子编码不可为空")
    private List<String> factorCodes;

    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private String deviceCode;
}
