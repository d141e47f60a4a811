/*
 * Bundles the per-team assignments for one date, mine and business type with the ids of
 * assignments to remove; Lombok @Data generates its accessors.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class ScheduleInfoDTO {

    private Long id;

    @Schema(description = "排班信息")
    private List<ScheduleTeamInfoDTO> scheduleTeamInfos;

    @Schema(description = "时间")
    private LocalDate time;

	@Schema(description = "矿区id")
    private String mineId;

	@Schema(description = "业务类型id")
	private Long businessTypeId;

	@Schema(description = "业务类型名称")
	private String businessTypeName;

	@Schema(description = "删除的排班ids")
	private List<Long> removeIds;


}
