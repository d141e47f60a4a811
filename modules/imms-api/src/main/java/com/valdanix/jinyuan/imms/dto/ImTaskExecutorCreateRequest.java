/*
 * Request body for creating a task executor. Jakarta validation rejects the request when any field
 * marked NotEmpty or NotNull is missing. That covers every field except dataTimeRange, so the
 * executor's name, expression, task, type and both data time bounds must all be supplied.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ImTaskExecutorCreateRequest {

    @Schema(description = "任务执行名称")
    @NotEmpty(message = "任务执行名称不能为空！")
    private String name;

    @Schema(description = "执行表达式")
    @NotEmpty(message = "执行表达式不能为空！")
    private String expression;

    @Schema(description = "任务id")
    @NotNull(message = "任务id不能为空！")
    private Integer taskId;

    @Schema(description = "任务执行类型 1.定期执行 2.固定时间执行")
    @NotNull(message = "任务执行类型不能为空！")
    private Integer type;


    @Schema(description = "数据开始时间")
    @NotNull(message = "数据开始时间不能为空！")
    private LocalDateTime dataStartTime;
    @Schema(description = "数据结束时间")
    @NotNull(message = "数据结束时间不能为空！")
    private LocalDateTime dataEndTime;
    /**
     * Defaults to 10 when the request leaves it out, because the initializer runs when the object
     * is built and before any setter. It is the only optional field here.
     */
    @Schema(description = "数据时间前后范围：如10，前后10天数据")
    private Integer dataTimeRange = 10;
}
