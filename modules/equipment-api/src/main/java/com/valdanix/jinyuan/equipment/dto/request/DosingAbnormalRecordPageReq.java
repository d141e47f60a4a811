/*
 * Filters for paging abnormal dosing records. Only status is mandatory; area, line, type, time
 * window and device code are optional.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Data;

/**
 * 智能加药异常记录分页请求
 */
@Schema(description = "智能加药异常记录分页请求")
@Data
public class DosingAbnormalRecordPageReq {

    @Parameter(description = "状态 0：未响应 1：已处理 2：已忽略")
    @NotNull(message = "状态不为空")
    private Integer status;

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "产线")
    private String productLineId;

    @Parameter(description = "异常类型 1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警")
    private Integer warnType;

    /**
     * Nothing here checks that startTime comes before endTime.
     */
    @Parameter(description = "报警开始时间")
    private LocalDateTime startTime;

    @Parameter(description = "报警结束时间")
    private LocalDateTime endTime;

    @Parameter(description = "异常设备编码")
    private String deviceCode;

    /**
     * Hidden from the API docs.
     */
    @Hidden
    private Set<String> miningAreaIds;
}
