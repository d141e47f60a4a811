/*
 * Carries one team's shift assignment as a plain mutable bean. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString. The Swagger annotations only describe the
 * fields in the generated API docs.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class ScheduleTeamInfoDTO {

    private Long id;

    @Schema(description = "班组id")
    private Long teamId;

    @Schema(description = "班组名称")
    private String teamName;


    @Schema(description = "班次id")
    private Long shiftId;

    /**
     * Start and end times are kept as strings, so no format is checked here, and nothing in this
     * class compares them or sets acrossDay.
     */
    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "结束时间")
    private String endTime;

    @Schema(description = "是否跨天")
    private Boolean acrossDay;

    @Schema(description = "班次名称")
    private String shiftName;

    @Schema(description = "巡查人员id")
    private String patrolPeopleId;


    @Schema(description = "巡查人员名称")
    private String patrolPeopleName;

	@Schema(description = "业务类型id")
	private Long businessType;

	@Schema(description = "业务类型名称")
	private String businessTypeName;

	@Schema(description = "组长")
	private String dutyPeopleName;

	@Schema(description = "沿用时间")
	List<LocalDate> days;

	@Schema(description = "查询时间")
	private String time;

	@Schema(description = "联系方式")
	private String phone;

	@Schema(description = "水站id")
	private String productionLineId;

	@Schema(description = "水站name")
	private String productionLineName;

}
