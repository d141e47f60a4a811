/*
 * Row model for the supplier spreadsheet. EasyPoi maps each @Excel field to a column 20 wide,
 * titled by its name attribute, and required columns carry a "(必填)" suffix in the header. Lombok
 * @Data generates the accessors that EasyPoi uses, and the Swagger schema describes the same
 * fields for the API.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * @description: 供应商导出Vo
 */
@Data
@Schema(description = "供应商导出Vo")
public class SupplierExcelVo {

    @Schema(description = "组织机构代码")
    @Excel(name = "组织机构代码(必填)", width = 20)
    private String orgCode;

    @Schema(description = "供应商名称")
    @Excel(name = "供应商名称(必填)", width = 20)
    private String supplierName;

    @Schema(description = "负责人")
    @Excel(name = "负责人(必填)", width = 20)
    private String principal;

    @Schema(description = "联系方式")
    @Excel(name = "联系方式(必填)", width = 20)
    private String contactPhone;

    @Schema(description = "供应商地址")
    @Excel(name = "供应商地址(必填)", width = 20)
    private String address;

    @Schema(description = "供应商评级")
    @Excel(name = "供应商评级", width = 20)
    private String supplierLevelName;

    @Schema(description = "备注")
    @Excel(name = "备注", width = 20)
    private String remark;

    @ExcelIgnore
    private Integer supplierLevel;
}
