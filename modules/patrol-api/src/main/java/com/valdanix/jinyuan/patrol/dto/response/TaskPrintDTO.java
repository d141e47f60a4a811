/*
 * Adds an end time, a completion time and a task log record to TaskDetailDTO so a work order can
 * be printed. Equality and hash code compare the inherited fields as well as these three.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import com.valdanix.jinyuan.patrol.dto.TaskDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 打印工单类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TaskPrintDTO extends TaskDetailDTO {

    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    @Schema(description = "完成时间")
    private LocalDateTime overTime;

    /**
     * Package-private, but Lombok still generates its getter and setter.
     */
    @Schema(description = "日志记录")
    TaskRecordLogDto taskLog;

}
