/*
 * Declares a Feign client for task-record statistics on the jinyuan-patrol-webboot service. Each
 * method is a GET that sends the business day as a query parameter, and
 * ITaskRecordFeignFallCallBack answers when the call falls back.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.patrol.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-patrol-webboot", fallback = ITaskRecordFeignFallCallBack.class)
public interface ITaskRecordFeignClient {

    @GetMapping("/task_record/stats_attendance")
    RestResponse<List<UserStatsAttendanceDTO>> statsAttendance(@RequestParam("businessDay") String businessDay);

    @GetMapping("/task_record/stats_task_sum")
    RestResponse<List<TaskStatisticsSumDTO>> statsTaskSum(@RequestParam("businessDay") String businessDay);
}
