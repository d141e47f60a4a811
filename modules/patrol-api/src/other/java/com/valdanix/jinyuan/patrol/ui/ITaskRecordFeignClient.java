/*
 * Declares a Feign client for the tiexin-patrol-webboot service covering attendance and task-sum
 * statistics, job-object detail and a task-record list query; ITaskRecordFeignFallCallBack answers
 * every method when a call fails.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.api.TaskRecordFormDTO;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The path is prefixed to each mapping, so statsAttendance calls
 * /tiexin-patrol-webboot/task_record/stats_attendance.
 */
@FeignClient(name = "tiexin-patrol-webboot", path = "/tiexin-patrol-webboot", fallback = ITaskRecordFeignFallCallBack.class)
public interface ITaskRecordFeignClient {

    @GetMapping("/task_record/stats_attendance")
    RestResultDTO<List<UserStatsAttendanceDTO>> statsAttendance(@RequestParam(value = "businessDay") String businessDay);

    @GetMapping("/job_object/rpc/detail")
    RestResultDTO<JobObjectInfoDTO> rpcDetail(@RequestParam(value = "tenantId") String tenantId, @RequestParam(value = "id") Long id);

    @GetMapping("/task_record/queryList")
    RestResultDTO<List<TaskRecordFormDTO>> queryList(@RequestParam(value = "tenantId") String tenantId,
                                                     @RequestParam(value = "productionLineIds") String productionLineIds,
                                                     @RequestParam(value = "startTime") String startTime,
                                                     @RequestParam(value = "endTime") String endTime);

    @GetMapping("/task_record/stats_task_sum")
    RestResultDTO<List<TaskStatisticsSumDTO>> statsTaskSum(@RequestParam(value = "businessDay") String businessDay);
}
