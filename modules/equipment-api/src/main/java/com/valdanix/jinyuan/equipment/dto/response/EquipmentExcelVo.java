/*
 * Row model for the equipment export. Each instance becomes one spreadsheet row, and every @Excel
 * field is written as a column headed by its name and 20 wide. Fields marked @ExcelIgnore stay out
 * of the sheet. The exported columns carry readable names (iotName, typeName, miningAreaName and
 * so on), while the raw codes and ids with matching descriptions travel alongside without being
 * written. Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@Schema(description = "设备导出Vo")
public class EquipmentExcelVo {

    /**
     * Excluded from the sheet, so the first exported column is the equipment code.
     */
    @ExcelIgnore
    private Long id;
    @Schema(description = "设备编号")
    @Excel( name = "设备编号", width = 20)
    private String code;

    /**
     * Holds the text written to the sheet. The numeric flag with the same description is iot,
     * which is not exported.
     */
    @Schema(description = "是否物联")
    @Excel( name = "是否物联", width = 20)
    private String iotName;

    @Schema(description = "设备名称")
    @Excel( name = "设备名称", width = 20)
    private String name;

    @Schema(description = "设备类型(必填)")
    @Excel( name = "设备类型", width = 20)
    private String typeName;

    @Schema(description = "所属矿区")
    @Excel( name = "所属矿区", width = 20)
    private String miningAreaName;

    @Schema(description = "所属生产线")
    @Excel( name = "所属生产线", width = 20)
    private String productionLineName;

    @Schema(description = "所属工艺单元")
    @Excel( name = "所属工艺单元", width = 20)
    private String locationName;

    @Schema(description = "设备小类名称")
    @Excel( name = "设备小类", width = 20)
    private String classifyName;

    @Schema(description = "设备型号")
    @Excel( name = "设备型号", width = 20)
    private String model;

    @Schema(description = "设备位号")
    @Excel( name = "设备位号", width = 20)
    private String tagNumber;

    @Schema(description = "性能参数")
    @Excel( name = "性能参数", width = 20)
    private String functionParam;

    @Schema(description = "主要材质")
    @Excel( name = "主要材质", width = 20)
    private String majorMaterial;

    @Schema(description = "设备提供商")
    @Excel( name = "设备提供商", width = 20)
    private String supplierName;

    @Schema(description = "生产厂家")
    @Excel( name = "生产厂家", width = 20)
    private String manufacturer;

    @Schema(description = "出厂编号")
    @Excel( name = "出厂编号", width = 20)
    private String manufacturingNo;

    /**
     * Declared as a String rather than a date type, so the sheet receives exactly the text set
     * here. The yyyy-MM-dd annotations describe the expected text form.
     */
    @Schema(description = "出厂日期",format = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat( pattern = "yyyy-MM-dd", timezone = "GMT+8",shape = JsonFormat.Shape.STRING)
    @Excel( name = "出厂日期", width = 20)
    private String manufactureDate;

    @Schema(description = "启用时间",format = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat( pattern = "yyyy-MM-dd", timezone = "GMT+8",shape = JsonFormat.Shape.STRING)
    @Excel( name = "启用时间", width = 20)
    private String activationDate;

    @Schema(description = "设备用途")
    @Excel( name = "设备用途", width = 20)
    private String purpose;

    @Schema(description = "备注")
    @Excel( name = "备注", width = 20)
    private String remark;

    @Schema(description = "是否物联")
    @ExcelIgnore
    private Integer iot;

    @Schema(description = "设备类型")
    @ExcelIgnore
    private Integer type;

    @Schema(description = "所属矿区")
    @ExcelIgnore
    private String miningAreaId;

    @Schema(description = "所属生产线")
    @ExcelIgnore
    private String productionLineId;

    @Schema(description = "所属工艺单元")
    @ExcelIgnore
    private String location;

    @Schema(description = "设备小类")
    @ExcelIgnore
    private Integer classify;

}
