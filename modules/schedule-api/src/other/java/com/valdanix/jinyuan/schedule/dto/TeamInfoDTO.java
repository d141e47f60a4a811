/*
 * Holds one work team's data for the schedule API: name, business type, responsible person,
 * contact, mine area, members and schedule ids to remove. Lombok generates accessors,
 * field-by-field equality and toString.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class TeamInfoDTO {
    private Long id;

    @Schema(description = "班组名称")
    private String name;

    @Schema(description = "业务类型id")
    private Long businessType;

    @Schema(description = "业务类型名称")
    private String businessTypeName;

    @Schema(description = "负责人")
    private String dutyPeopleId;

    @Schema(description = "负责人名称")
    private String dutyPeopleName;


    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "矿区名称")
    private String mineName;

    @Schema(description = "成员")
    List<TeamPeopleInfoDTO> teamPeople;

    @Schema(description = "删除的排班ids")
    private List<Long> removeIds;

}
