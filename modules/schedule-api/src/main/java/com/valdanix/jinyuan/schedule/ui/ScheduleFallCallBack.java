/*
 * Stands in for the schedule client when its remote call fails, answering without any network
 * request.
 */
package com.valdanix.jinyuan.schedule.ui;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.patrol.ui.AbstractClientCallback;

import java.util.List;

public class ScheduleFallCallBack extends AbstractClientCallback implements IScheduleFeignClient {

	@Override
	public RestResponse<List<ScheduleTeamInfoDTO>> getDetail(String tenantId, Long mineId, Long businessTypeId,
			String time) {
		// All four arguments are ignored; every call gets the inherited callbackResult.
		return callbackResult;
	}
	

}
