/*
 * Supplies the fallback for ITaskRecordFeignClient: each of its four methods ignores its arguments
 * and returns the same callbackResult inherited from AbstractClientCallback.
 */
package com.valdanix.jinyuan.patrol.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.api.TaskRecordFormDTO;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Must be a Spring bean so OpenFeign can find it by the class named in the client's fallback
 * attribute.
 */
@Component
public class ITaskRecordFeignFallCallBack extends AbstractClientCallback implements ITaskRecordFeignClient {
    @Override
    public RestResultDTO<List<UserStatsAttendanceDTO>> statsAttendance(String businessDay) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<JobObjectInfoDTO> rpcDetail(String tenantId, Long id) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<TaskRecordFormDTO>> queryList(String tenantId, String productionLineIds, String startTime,
                                                            String endTime) {
        // Returns the same object whatever tenant, production lines or time range were requested.
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<TaskStatisticsSumDTO>> statsTaskSum(String businessDay) {
        return callbackResult;
    }
}
