/*
 * Holds one spreadsheet row of sampling-point data for EasyPOI import or export: each @Excel field
 * binds to the column whose header matches its name text, while coded fields without it stay off
 * the sheet beside their name columns.
 */
package com.valdanix.jinyuan.lab.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.valdanix.envcloud.framework.lite.base.dto.AbstractBaseTenantDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code also cover fields inherited from the tenant base DTO.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class SamplingPointExcelDTO extends AbstractBaseTenantDTO<SamplingPointExcelDTO> {

    @Schema(description = "点位名称")
    @Excel(name = "点位名称(必填)")
    private String name;

    @Schema(description = "水样类型")
    private Integer type;

    @Schema(description = "水样类型名称")
    @Excel(name = "水样类型(必填)")
    private String typeName;

    @Schema(description = "进出水类型名称")
    @Excel(name = "进出水类型(必填)")
    private String functionTypeName;

    @Schema(description = "取样水量")
    @Excel(name = "取样水量(必填)")
    private Double yield;

    @Schema(description = "采样地点")
    @Excel(name = "采样地点(必填)")
    private String position;

    @Schema(description = "采样距离")
    @Excel(name = "采样距离(必填)")
    private Double samplingRange;

    @Schema(description = "关联矿区")
    @Excel(name = "关联矿区名称(必填)")
    private String miningAreaName;

    @Schema(description = "关联产线")
    @Excel(name = "关联产线名称")
    private String productionLineName;

    @Schema(description = "取样周期")
    private Integer period;

    @Schema(description = "取样周期名称")
    @Excel(name = "取样周期")
    private String periodName;

    @Schema(description = "取样频次")
    @Excel(name = "取样频次")
    private Integer frequency;

    @Schema(description = "备注")
    @Excel(name = "备注")
    private String remark;

    /**
     * Explicitly excluded from Excel mapping; the sheet carries functionTypeName instead.
     */
    @ExcelIgnore
    private Integer functionType;
}
