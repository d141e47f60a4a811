package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 达标率请求
 */
@Data
@Schema(description = "达标率请求")
public class ReachRateLineReq {

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 产线ID
     */
    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * 开始时间 yyyy-MM-dd
     */
    @Schema(description = "开始时间 yyyy-MM-dd")
    @NotNull(message = "开始时间不可为空")
    private String startDate;

    /**
     * 结束时间 yyyy-MM-dd
     */
    @Schema(description = "结束时间 yyyy-MM-dd")
    @NotNull(message = "结束时间不可为空")
    private String endDate;

    /**
     * 对比开始时间 yyyy-MM-dd
     */
    @Schema(description = "对比开始时间 yyyy-MM-dd")
    @NotNull(message = "对比开始时间不可为空")
    private String compareStartDate;

    /**
     * 对比结束时间 yyyy-MM-dd
     */
    @Schema(description = "对比结束时间 yyyy-MM-dd")
    @NotNull(message = "对比结束时间不可为空")
    private String compareEndDate;

}
