/*
 * Exposes one read endpoint under /task_record_log that returns the log for a task record id. The
 * caller's SimpleUserDTO and the id go to TaskRecordLogService.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDto;
import com.valdanix.jinyuan.patrol.service.TaskRecordLogService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task_record_log")
@Tag(name = "任务记录日志")
public class TaskRecordLogController {

    @Resource
    TaskRecordLogService taskRecordLogService;

    @Operation(summary = "获取日志")
    @GetMapping("get_log")
    public RestResultDTO<TaskRecordLogDto> getLog(@RequestParam("taskRecordId") Long taskRecordId, SimpleUserDTO user) {
        // taskRecordId is required by @RequestParam. The user object is passed as the first
        // argument, ahead of the id.
        return RestResultDTO.newSuccess(taskRecordLogService.getLog(user, taskRecordId));
    }

}
