/*
 * Answers for the schedule-service client when the real remote call cannot be used: every method
 * ignores its arguments and returns the same inherited failure result. Callers therefore get a
 * failed RestResultDTO back instead of an exception, and must check the result before reading its
 * data.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.patrol.api.ShiftInfoDTO;
import com.valdanix.jinyuan.patrol.ui.AbstractClientCallback;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a bean so that the container can supply an instance when the client's fallback
 * attribute names this class.
 */
@Component
public class CustomFormFallCallBack extends AbstractClientCallback implements ICustomFormFeignClient{

    @Override
    public RestResultDTO<Map<String, List<CustomRpcDTO>>> getMap(String tenantId){
        // The same shared instance is returned for every method whatever its generic type, so no
        // argument, tenantId included, is ever read here.
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<ScheduleTeamInfoDTO>> getDetail(String tenantId,
                                                              String mineId,
                                                              String productionLineId,
                                                              Long businessTypeId, String time){
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<String>> scheduleMemberRpc(String tenantId,
                                                         String mineId,
                                                         String productionLineId,
                                                         String time){
        return callbackResult;
    }

    @Override
    public RestResultDTO<Map<Long, List<ShiftInfoDTO>>> getShiftMap(String tenantId){
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<ShiftInfoDTO>> listShiftWaterYield(Boolean calculateWaterYield, String tenantId){
        return callbackResult;
    }

}
