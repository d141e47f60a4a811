/*
 * Declares a Feign client that makes HTTP calls to the service registered as
 * "jinyuan-schedule-webboot" to fetch schedule team details. When fallback support is enabled and
 * a call fails, ScheduleFallCallBack answers instead.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "jinyuan-schedule-webboot", fallback = ScheduleFallCallBack.class)
public interface IScheduleFeignClient {

	
	/**
	 * Each argument is sent as a named query parameter on GET /schedule/detail_rpc.
	 */
	@GetMapping("/schedule/detail_rpc")
	RestResponse<List<ScheduleTeamInfoDTO>> getDetail(@RequestParam(value = "tenantId") String tenantId,
			@RequestParam(value = "mineId") Long mineId, @RequestParam(value = "businessTypeId") Long businessTypeId,@RequestParam(value = "time") String time);

}
