/*
 * Declares HTTP GET calls to the schedule web service. They fetch custom form values, team
 * schedules for a mine, business type and time, the members scheduled at a time, and shift data.
 * Feign sends each argument as a query parameter. All of them are required except mineId on the
 * member query, which may be left out. On failure the calls resolve to CustomFormFallCallBack's
 * shared failure response, so callers should test the response status.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.api.RestResponse;
import com.valdanix.jinyuan.schedule.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.schedule.api.ShiftInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-schedule-webboot", fallback = CustomFormFallCallBack.class)
public interface ICustomFormFeignClient {

    /**
     * 获取自定义表值
     * @param tenantId
     * @return
     */
    @GetMapping("/custom_form/get_map")
    RestResponse<Map<String, List<CustomRpcDTO>>> getMap(@RequestParam("tenantId") String tenantId);

    /**
     * 获取排班信息
     * @param tenantId
     * @param mineId
     * @param businessTypeId
     * @param time
     * @return
     */
    @GetMapping("/schedule/detail_rpc")
    RestResponse<List<ScheduleTeamInfoDTO>> getDetail(@RequestParam("tenantId") String tenantId, @RequestParam("mineId") String mineId,
                                @RequestParam("businessTypeId") Long businessTypeId,
                                @RequestParam("time") String time);

    /**
     * 返回指定时间有排班的成员
     * @param tenantId
     * @param mineId
     * @param time
     * @return
     */
    @GetMapping("/schedule/schedule_member_rpc")
    RestResponse<List<String>> scheduleMemberRpc(@RequestParam("tenantId") String tenantId, @RequestParam(value = "mineId", required = false) String mineId,
                                               @RequestParam("time") String time);


    /**
     * 获取班次信息
     * @param tenantId
     * @return
     */
    @GetMapping("/shift/get_map")
    RestResponse<Map<Long, List<ShiftInfoDTO>>> getShiftMap(@RequestParam("tenantId") String tenantId);

}
