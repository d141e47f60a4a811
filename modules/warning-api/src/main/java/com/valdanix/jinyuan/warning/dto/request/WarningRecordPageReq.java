/*
 * Carries the filters for listing warning records; a time range and the auth-check flag are
 * required, and the other filters are optional.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * Filters of the warning record list.
 */
@Data
@Schema(description = "报警记录查询请求")
public class WarningRecordPageReq {

    @Schema(description = "开始时间 格式yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "开始时间不可为空")
    private String startTime;

    @Schema(description = "结束时间 格式yyyy-MM-dd HH:mm:ss")
    @NotBlank(message = "结束时间不可为空")
    private String endTime;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "AI场景")
    private String scene;

    /**
     * One id that may belong to a mining area, a product line or a process unit.
     */
    @Schema(description = "位置：矿区、生产线或工艺单元ID")
    private String location;

    @Schema(description = "矿区ID")
    private List<String> miningAreaIds;

    /**
     * 0 skips the permission check and 1 applies it; null fails validation.
     */
    @Schema(description = "是否校验权限 0：否 1：是")
    @NotNull(message = "是否校验权限不可为空")
    private Integer ifCheckAuth;
}
