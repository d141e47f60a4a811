package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import org.springframework.stereotype.Component;

@Component
public class WorkAttendanceStatisticFallCallback  extends AbstractClientCallback implements WorkAttendanceStatisticDayClient {

    @Override
    public RestResultDTO<WorkAttendanceStatisticDayDTO> get(String dataDate) {
        // Ignores dataDate and returns the shared failure result whatever date was asked for.
        return CALLBACK_RESULT;
    }
}
