/*
 * Carries one team's shift assignment: team, shift times, patrol staff, business type and the date
 * range over which the schedule is carried forward. Lombok @Data generates accessors, equals,
 * hashCode and toString from every field.
 */
package com.valdanix.jinyuan.patrol.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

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
    @Schema(description = "开始时间")
    private String startTime;
    @Schema(description = "结束时间")
    private String endTime;
    @Schema(description = "班次名称")
    private String shiftName;
    @Schema(description = "巡查人员id")
    private String patrolPeopleId;
    @Schema(description = "巡查人员名称")
    private String patrolPeopleName;
    @Schema(description = "业务类型id")
    private Long businessType;
    @Schema(description = "业务类型名称")
    private Integer businessTypeName;
    @Schema(description = "组长")
    private String dutyPeopleName;
    @Schema(description = "开始沿用时间")
    private LocalDate startTimeCon;
    @Schema(description = "结束沿用时间")
    private LocalDate endTimeCon;
}
