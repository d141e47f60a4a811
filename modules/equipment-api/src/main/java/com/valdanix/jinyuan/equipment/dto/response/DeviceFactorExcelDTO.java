/*
 * Maps one spreadsheet row of a device-factor import onto plain strings by EasyPOI's @Excel column
 * headers. Business type and factor type arrive as names, not codes.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "设备因子导入")
public class DeviceFactorExcelDTO {

    /**
     * Width 20 applies only to the first two columns; the other two keep EasyPOI's default width.
     */
    @Excel(name = "业务类型(必填)", width = 20)
    @Schema(description = "业务类型(必填)")
    private String businessTypeName;

    @Excel(name = "名称(必填)", width = 20)
    @Schema(description = "名称(必填)")
    private String name;

    @Excel(name = "因子编码(必填)")
    @Schema(description = "因子编码(必填)")
    private String factorCode;

    @Excel(name = "因子类型(必填)")
    @Schema(description = "因子类型(必填)")
    private String typeName;
}
