/*
 * Declares a Feign client that fetches one day's attendance statistics from jinyuan-oa-webboot,
 * keyed by dataDate, with WorkAttendanceStatisticFallCallback covering failures.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-oa-webboot", contextId = "workAttendanceStatisticDayClient", fallback = WorkAttendanceStatisticFallCallback.class)
public interface WorkAttendanceStatisticDayClient {

    /**
     * dataDate sets no required flag, so Spring treats it as a required query parameter.
     */
    @GetMapping("/workAttendanceStatisticDay/get")
    RestResponse<WorkAttendanceStatisticDayDTO> get(@RequestParam("dataDate") String dataDate);
}
