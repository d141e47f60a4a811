/*
 * Filter for paged warning queries. Both times are checked only for being non-blank, not against
 * the stated pattern.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
@Schema(description = "预警记录查询请求")
public class WarningPageReq {

    @Schema(description = "开始时间 格式yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间 格式yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "结束时间不可为空")
    private String endTime;

    /**
     * Optional; null or blank passes validation.
     */
    @Schema(description = "所属工艺单元code")
    private String processUnitCode;
}
