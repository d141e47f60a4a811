package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Targets jinyuan-oa-webboot; an open circuit or a failed call goes to the fallback.
 */
@FeignClient(name = "jinyuan-oa-webboot", fallback = WorkAttendanceStatisticFallCallback.class)
public interface WorkAttendanceStatisticDayClient {

    /**
     * dataDate is a required query parameter, so the call always sends it.
     */
    @GetMapping("/workAttendanceStatisticDay/get")
    RestResultDTO<WorkAttendanceStatisticDayDTO> get(@RequestParam("dataDate") String dataDate);
}
