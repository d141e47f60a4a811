/*
 * Request body for creating a task executor; Bean Validation rejects a null or empty name or
 * expression, and a null task id, type, start time or end time.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import java.time.LocalDateTime;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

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

    /**
     * Only presence is checked, so values other than 1 or 2 still pass validation.
     */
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
     * Defaults to 10 when the client omits it and has no constraint, so an explicit null is
     * accepted.
     */
    @Schema(description = "数据时间前后范围：如10，前后10天数据")
    private Integer dataTimeRange = 10;


}
