/*
 * Adds two statistics endpoints for one business day under the same /task_record base path as
 * TaskRecordController. The path segments stats_attendance and stats_task_sum do not clash with
 * that controller's mappings. Each handler takes the day as a string, converts it with
 * TimeUtils.toLocalDate and passes the LocalDate to TaskRecordStatsService. Neither reads tenant
 * or user headers.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;
import com.valdanix.jinyuan.patrol.service.TaskRecordStatsService;
import com.valdanix.jinyuan.patrol.util.TimeUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task_record")
@Tag(name = "任务记录RPC")
public class TaskRecordRpcController {

    @Resource
    TaskRecordStatsService taskRecordStatsService;

    @Operation(summary = "考勤统计")
    @GetMapping("stats_attendance")
    public RestResultDTO<List<UserStatsAttendanceDTO>> statsAttendance(@RequestParam("businessDay") String businessDay) {
        // The string is parsed by TimeUtils rather than Spring binding, so the accepted format and
        // the handling of bad input are decided there. The attendance rows are returned unchanged.
        List<UserStatsAttendanceDTO> data = taskRecordStatsService.statsAttendance(TimeUtils.toLocalDate(businessDay));
        return RestResultDTO.newSuccess(data);
    }


    @Operation(summary = "任务统计")
    @GetMapping("stats_task_sum")
    public RestResultDTO<List<TaskStatisticsSumDTO>> statsTaskSum(@RequestParam("businessDay") String businessDay) {
        // Uses the same day conversion as statsAttendance, so both endpoints accept the same date
        // strings.
        List<TaskStatisticsSumDTO> data = taskRecordStatsService.statsTaskSum(TimeUtils.toLocalDate(businessDay));
        return RestResultDTO.newSuccess(data);
    }
}
