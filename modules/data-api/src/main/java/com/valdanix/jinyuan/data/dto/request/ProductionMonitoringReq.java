/*
 * Names the mining area, the production line and the time window for a production monitoring
 * curve. Each of the four fields must be non-blank when the request is validated.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 生产监控曲线请求模型
 */
@Data
@NoArgsConstructor
public class ProductionMonitoringReq {

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线ID不可为空")
    private String productLineId;

    /**
     * Only non-blankness is checked here, so a string in another format still passes validation.
     */
    @Schema(description = "开始时间, 格式:yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间, 格式:yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "结束时间不可为空")
    private String endTime;
}
