/*
 * Declares a Feign HTTP client for the jinyuan-patrol-webboot service that fetches per-user
 * attendance statistics for one business day, with TaskRecordFeignFallCallBack named as its
 * fallback.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-patrol-webboot", fallback = TaskRecordFeignFallCallBack.class)
public interface TaskRecordFeignClient
{

    /**
     * The day is sent as the businessDay query parameter of a GET request, and the reply arrives
     * as a RestResponse wrapping the list.
     */
    @GetMapping(value = "/task_record/stats_attendance")
    public RestResponse<List<UserStatsAttendanceDTO>> statsAttendance(@RequestParam(name = "businessDay") LocalDate businessDay);
}
