/*
 * Replaces WorkAttendanceStatisticDayClient on failed calls; get ignores dataDate and returns the
 * shared failure response for every date.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import org.springframework.stereotype.Component;

@Component
public class WorkAttendanceStatisticFallCallback  extends AbstractClientCallback implements WorkAttendanceStatisticDayClient {

    @Override
    public RestResponse<WorkAttendanceStatisticDayDTO> get(String dataDate) {
        return CALLBACK_RESULT;
    }
}
