package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

/**
 * <p>任务打印请求</p>
 */
@Data
public class TaskPrintRequest {

    /**
     * 任务主键列表
     */
    @Schema(description = "任务ID列表")
    @NotEmpty(message = "任务ID列表要求非空")
    List<Long> taskIds;
}
