/*
 * Schedule for one date at one production line and business type: the team entries, plus removeIds
 * holding the ids of schedules marked for deletion, with Lombok @Data generating the accessors.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class ScheduleInfoDTO {

	private Long id;
	@Schema(description="排班信息")
	private List<ScheduleTeamInfoDTO> scheduleTeamInfos;

	@Schema(description="时间")
	private LocalDate time;

	@Schema(description="矿区id")
	private String mineId;
	@Schema(description="水站id")
	private  String productionLineId;

	@Schema(description="水站name")
	private String productionLineName;

	@Schema(description="业务类型id")
	private Long businessTypeId;
	@Schema(description="业务类型名称")
	private String businessTypeName;

	@Schema(description="删除的排班ids")
	private List<Long> removeIds;

}
