/*
 * One team member row: its own id, the team id, a staff id kept as a string, a name, a phone
 * number and a duty code.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 班组成员
 */
@Data
public class TeamPeopleInfoDTO {

    private Long id;

    @Schema(description = "班组id")
    private Long teamId;

    @Schema(description = "人员id（staffId）")
    private String peopleId;

    @Schema(description = "姓名")
    private String name;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "职务 1组长 2组员")
    private Integer duty;
}
