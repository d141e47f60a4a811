/*
 * Maps one spreadsheet row of assay index data through EasyPoi, where each @Excel name is the
 * column header matched on import and the header suffix marks required columns. The index type is
 * read by name, while indexTypeId is left out of the sheet and stays null until code sets it.
 * equals and hashCode also cover the inherited tenant base fields.
 */
package com.valdanix.jinyuan.lab.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.valdanix.cloud.vfs.lite.base.dto.AbstractBaseTenantDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class AssayIndexExcelDTO extends AbstractBaseTenantDTO<AssayIndexExcelDTO> {

    @Schema(description = "分析项目")
    @Excel(name = "分析项目(必填)")
    private String itemName;

    @Schema(description = "监测依据")
    @Excel(name = "监测依据(必填)")
    private String monitorAccordance;

    @Schema(description = "指标类型")
    @Excel(name = "指标类型(必填)")
    private String indexTypeName;

    /**
     * Kept as a String; importFormat sets the pattern expected for date cells read from the sheet.
     */
    @Schema(description = "制定日期")
    @Excel(name = "制定日期(必填)",importFormat = "yyyy-MM-dd HH:mm:ss")
    private String enactmentDate;

    @Schema(description = "合格浓度")
    @Excel(name = "合格浓度下限(必填)")
    private Double qualifiedRangeMin;

    @Schema(description = "合格浓度")
    @Excel(name = "合格浓度上限(必填)")
    private Double qualifiedRangeMax;

    @Schema(description = "单位")
    @Excel(name = "单位(必填)")
    private String unit;

    @Schema(description = "标定方法")
    @Excel(name = "标定方法")
    private String calibrationMethod;

    @Schema(description = "备注")
    @Excel(name = "备注")
    private String remark;

    @Schema(description = "指标类型ID")
    @ExcelIgnore
    private Long indexTypeId;

}
