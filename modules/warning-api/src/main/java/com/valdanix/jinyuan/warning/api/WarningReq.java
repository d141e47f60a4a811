/*
 * Filters for the warning list. The two time bounds are checked by @NotBlank only when the request
 * is validated, for example with @Valid.
 */
package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Filters for the warning list; the start time range is required, every other field is optional.
 */
@Data
@Schema(description = "预警列表查询入参")
public class WarningReq {

    /**
     * Both bounds use yyyy-MM-dd HH:mm:ss text; blank or missing values fail validation with the
     * given message.
     */
    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "结束时间不可为空")
    private String endTime;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;
}
