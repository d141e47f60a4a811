/*
 * Fallback for the task-record Feign client: both statistics methods ignore the business day and
 * return the shared failure response.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.jinyuan.patrol.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ITaskRecordFeignFallCallBack extends AbstractClientCallback implements ITaskRecordFeignClient {

    @Override
    public RestResponse<List<UserStatsAttendanceDTO>> statsAttendance(String businessDay) {
        // No list is built, so the caller gets the same failure instance for any day.
        return callbackResult;
    }

    @Override
    public RestResponse<List<TaskStatisticsSumDTO>> statsTaskSum(String businessDay) {
        return callbackResult;
    }
}
