/*
 * Provides the Spring bean that Feign uses in place of the remote attendance-statistics call when
 * that call fails.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class TaskRecordFeignFallCallBack extends AbstractClientCallback implements TaskRecordFeignClient
{

    @Override
    public RestResponse<List<UserStatsAttendanceDTO>> statsAttendance(LocalDate businessDay)
    {
        // Ignores businessDay and returns the callbackResult field inherited from
        // AbstractClientCallback.
        return callbackResult;
    }
}
