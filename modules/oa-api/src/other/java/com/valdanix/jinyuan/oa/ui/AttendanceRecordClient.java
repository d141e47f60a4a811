/*
 * Declares a Spring Cloud OpenFeign client that fetches attendance records from the
 * tiexin-oa-webboot service with one HTTP GET, naming AttendanceRecordFallCallback as the fallback
 * for failed calls.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId keeps this client's bean apart from the other Feign clients that share the same
 * service name.
 */
@FeignClient(name = "tiexin-oa-webboot",contextId = "attendanceRecordClient",fallback = AttendanceRecordFallCallback.class)
public interface AttendanceRecordClient {



    @GetMapping(value = "/attendance_record/listByDate")
    RestResultDTO<List<AttendanceRecordDTO>> listByDate(@RequestParam(name = "attendanceDate",required = false) String attendanceDate,
                                                        @RequestParam(name = "startDate",required = false) String startDate,
                                                        @RequestParam(name = "endDate",required = false) String endDate,
                                                        @RequestParam(name = "phones",required = false) String phones);

}
