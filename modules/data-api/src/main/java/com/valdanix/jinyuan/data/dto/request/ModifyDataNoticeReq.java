/*
 * Describes a data-change notice for one device and instrument over a start-to-end time window and
 * a list of factor codes. Bean Validation rejects any field left null, but still accepts an empty
 * string or an empty factor list.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder needs the all-args constructor because the no-args constructor stops Lombok from
 * generating one for it.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ModifyDataNoticeReq {

    /**
     * 数据开始时间
     */
    @Schema(description = "开始时间")
    @NotNull(message = "数据开始时间不可为空")
    private String startTime;

    /**
     * 数据结束时间
     */
    @Schema(description = "结束时间")
    @NotNull(message = "数据结束时间不可为空")
    private String endTime;
    /**
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    @NotNull(message = "仪表编码不可为空")
    private String instrumentCode;

    /**
     * 因子编码
     */
    @Schema(description = "因子编码")
    @NotNull(message = "因子编码不可为空")
    private List<String> factorCodes;

    /**
     * 设备编码
     */
    @Schema(description = "设备编码")
    @NotNull(message = "设备编码不可为空")
    private String deviceCode;

}
