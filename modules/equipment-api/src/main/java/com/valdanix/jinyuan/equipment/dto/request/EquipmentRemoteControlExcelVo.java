/*
 * Carries one row of an imported remote-control instruction spreadsheet. easypoi binds each String
 * field to the sheet column whose header matches its @Excel name. Lombok supplies the accessors
 * and value-based equals and hashCode.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode
@NoArgsConstructor
@Data
@Schema(description = "设备远控指令导入")
public class EquipmentRemoteControlExcelVo implements Serializable {

    @Schema(description = "操作名称")
    @Excel(name = "操作名称", width = 20)
    private String configurationName;

    @Schema(description = "指令类型")
    @Excel(name = "指令类型", width = 20)
    private String typeName;

    @Schema(description = "因子编码")
    @Excel(name = "因子编码", width = 20)
    private String factorCode;

    /**
     * A width of 80, against 20 for every other column, makes this the widest column when easypoi
     * writes a sheet from this class.
     */
    @Schema(description = "所属设备")
    @Excel(name = "所属设备", width = 80)
    private String equipmentName;

    @Schema(description = "指令编码")
    @Excel(name = "指令编码", width = 20)
    private String instructionEncoding;
}
