/*
 * Lombok holder for one finished task row, with its completion time, task content and job object
 * name.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class TaskRecordCockpitRecordDTO {

    @Schema(description = "完成时间")
    private LocalDateTime overTime;

    @Schema(description = "任务内容")
    private String content;

    @Schema(description = "作业对象名称")
    private String name;
}
