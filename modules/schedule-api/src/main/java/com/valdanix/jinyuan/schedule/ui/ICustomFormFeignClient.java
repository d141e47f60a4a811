/*
 * Declares the schedule service's HTTP endpoints as a Feign interface that callers inject and call
 * like a local bean. Each method becomes a GET request to the path shown, sends its arguments as
 * query parameters under the @RequestParam names, and decodes the response body into the
 * RestResultDTO type it returns. Only scheduleMemberRpc marks parameters optional, mineId and
 * productionLineId; every other parameter keeps the default of required.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.patrol.api.ShiftInfoDTO;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The service name picks the remote service; on failure or
 * an open breaker, CustomFormFallCallBack answers instead.
 */
@FeignClient(name = "jinyuan-schedule-webboot", fallback = CustomFormFallCallBack.class)
public interface ICustomFormFeignClient {

	/**
	 * 获取选择的所有自定义表单的信息
	 * @param tenantId
	 * @return
	 */
	@GetMapping("/custom_form/get_map")
	RestResultDTO<Map<String, List<CustomRpcDTO>>> getMap(
			@RequestParam("tenantId") String tenantId
	);

	/**
	 * 根据时间获取排班内容
	 * @param tenantId
	 * @param time
	 * @return
	 */
	@GetMapping("/schedule/detail_rpc")
	RestResultDTO<List<ScheduleTeamInfoDTO>> getDetail(
			@RequestParam("tenantId") String tenantId,
			@RequestParam("mineId") String mineId,
			@RequestParam("productionLineId") String productionLineId,
			@RequestParam("businessTypeId") Long businessTypeId,
			@RequestParam("time") String time
	);

	/**
	 * 获取某个班制下的人员信息
	 * @param tenantId
	 * @param mineId
	 * @param productionLineId
	 * @param time
	 * @return
	 */
	@GetMapping("/schedule/schedule_member_rpc")
	RestResultDTO<List<String>> scheduleMemberRpc(@RequestParam("tenantId") String tenantId,
											@RequestParam(value = "mineId", required = false) String mineId,
											@RequestParam(value = "productionLineId",required = false) String productionLineId,
											@RequestParam("time") String time);

	/**
	 * Asks the shift endpoint for one tenant's shift lists grouped under Long keys; when the call
	 * cannot complete, the fallback answers with the shared failure result.
	 */
	@GetMapping("/shift/get_map")
	RestResultDTO<Map<Long, List<ShiftInfoDTO>>> getShiftMap(@RequestParam("tenantId") String tenantId);

	/**
	 * 获取有计算产水量要求的班制
	 * @return
	 */
	@GetMapping("/shift/list_shift_water_yield")
	RestResultDTO<List<ShiftInfoDTO>> listShiftWaterYield(@RequestParam("calculateWaterYield") Boolean calculateWaterYield,
														  @RequestParam("tenantId") String tenantId);
}
