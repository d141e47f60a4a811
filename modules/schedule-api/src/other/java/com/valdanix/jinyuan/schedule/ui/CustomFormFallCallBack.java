/*
 * Acts as the fallback for ICustomFormFeignClient: every method ignores its arguments and returns
 * the same shared failure response, so no remote call is made. The field is declared with a raw
 * type, so one instance fits each generic return type. Callers get no data and must check the
 * failure status before reading the payload.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.api.RestResponse;
import com.valdanix.jinyuan.schedule.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.schedule.api.ShiftInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CustomFormFallCallBack extends AbstractClientCallback implements ICustomFormFeignClient {

    @Override
    public RestResponse<Map<String, List<CustomRpcDTO>>> getMap(String tenantId) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<ScheduleTeamInfoDTO>> getDetail(String tenantId, String mineId, Long businessTypeId, String time) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<String>> scheduleMemberRpc(String tenantId, String mineId, String time) {
        return callbackResult;
    }

    @Override
    public RestResponse<Map<Long, List<ShiftInfoDTO>>> getShiftMap(String tenantId) {
        return callbackResult;
    }

}
