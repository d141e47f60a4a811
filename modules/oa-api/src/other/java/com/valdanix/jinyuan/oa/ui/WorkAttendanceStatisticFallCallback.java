/*
 * Serves as the Feign fallback for WorkAttendanceStatisticDayClient and answers both calls locally
 * without contacting the service.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.AiConfigDTO;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that OpenFeign can find it as the fallback.
 */
@Component
public class WorkAttendanceStatisticFallCallback extends AbstractClientCallback implements WorkAttendanceStatisticDayClient {
    @Override
    public RestResultDTO<WorkAttendanceStatisticDayDTO> get(String dataDate) {
        // Ignores dataDate; both methods return the same CALLBACK_RESULT inherited from
        // AbstractClientCallback.
        return CALLBACK_RESULT;
    }

    @Override
    public RestResultDTO<List<AiConfigDTO>> list(Integer scene) {
        return CALLBACK_RESULT;
    }
}
