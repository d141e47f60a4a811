/*
 * Declares a Feign client that fetches attendance records from jinyuan-oa-webboot by one date or a
 * start and end range, optionally narrowed by phones. Failed calls are answered by
 * AttendanceRecordFallCallback.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId keeps this client's bean apart from the other clients that target the same service
 * name.
 */
@FeignClient(name = "jinyuan-oa-webboot", contextId = "attendanceRecordClient", fallback = AttendanceRecordFallCallback.class)
public interface AttendanceRecordClient {

    /**
     * Every parameter is optional, so callers may pass null for any of them.
     */
    @GetMapping("/attendance_record/listByDate")
    RestResponse<List<AttendanceRecordDTO>> listByDate(@RequestParam(name = "attendanceDate", required = false) String attendanceDate,
                                                        @RequestParam(name = "startDate", required = false) String startDate,
                                                        @RequestParam(name = "endDate", required = false) String endDate,
                                                        @RequestParam(name = "phones", required = false) String phones);
}
