/*
 * One spreadsheet row of a duty schedule, mapped through easypoi @Excel columns; orderNum places
 * the columns as date, shift, team, then patrol staff, and equals/hashCode also compare the fields
 * inherited from AbstractBaseTenantDTO.
 */
package com.valdanix.jinyuan.schedule.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseTenantDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ScheduleExcelDTO extends AbstractBaseTenantDTO<ScheduleExcelDTO> {

    @Schema(description="时间")
    @Excel(name = "日期", orderNum = "0" )
    private String time;

    @Schema(description="班次名称")
    @Excel(name = "值班班次", orderNum = "1" )
    private String shiftName;

    @Schema(description="班组名称")
    @Excel(name = "班组名称", orderNum = "2" )
    private String teamName;

    @Schema(description="巡查人员名称")
    @Excel(name = "巡查人员", orderNum = "3" )
    private String patrolPeopleName;
}
