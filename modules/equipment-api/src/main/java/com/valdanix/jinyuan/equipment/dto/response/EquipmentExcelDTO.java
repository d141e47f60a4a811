/*
 * Holds one row of the equipment ledger export as a Lombok @Data bean, which supplies the getters
 * and setters that EasyPOI and Jackson use to read it. Fields annotated with @Excel become sheet
 * columns. The @ExcelIgnore fields at the end carry the raw codes and ids behind the readable
 * names and stay out of the sheet.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>
 * 设备台账
 * </p>
 *
 */
@Data
@Schema(description = "设备导出")
public class EquipmentExcelDTO {
    @Schema(description = "设备编号(必填)")
    @Excel(name = "设备编号", width = 20)
    private String code;

    @Schema(description = "物联编码(必填)")
    @Excel(name = "物联编码", width = 20)
    private String deviceCode;

    /**
     * iotName is the readable text for the numeric isIot flag declared further down, which the
     * sheet leaves out.
     */
    @Schema(description = "是否物联(必填)")
    @Excel(name = "是否物联", width = 20)
    private String iotName;

    @Schema(description = "设备名称(必填)")
    @Excel(name = "设备名称", width = 20)
    private String name;

    @Schema(description = "设备类型(必填)")
    @Excel(name = "设备类型", width = 20)
    private String typeName;

    @Schema(description = "所属矿区(必填)")
    @Excel(name = "所属矿区", width = 20)
    private String miningAreaName;

    @Schema(description = "所属水站")
    @Excel(name = "所属水站", width = 20)
    private String productionLineName;

    @Schema(description = "所属工艺单元")
    @Excel(name = "所属工艺单元", width = 20)
    private String locationName;

    @Schema(description = "设备小类")
    @Excel(name = "设备小类", width = 20)
    private String classifyName;

    @Schema(description = "设备型号")
    @Excel(name = "设备型号", width = 20)
    private String model;

    @Schema(description = "设备位号")
    @Excel(name = "设备位号", width = 20)
    private String tagNumber;

    @Schema(description = "性能参数")
    @Excel(name = "性能参数", width = 20)
    private String functionParam;

    @Schema(description = "主要材质")
    @Excel(name = "主要材质", width = 20)
    private String majorMaterial;

    @Schema(description = "设备提供商")
    @Excel(name = "设备提供商", width = 20)
    private String supplierName;

    @Schema(description = "生产厂家")
    @Excel(name = "生产厂家", width = 20)
    private String manufacturer;

    @Schema(description = "出厂编号")
    @Excel(name = "出厂编号", width = 20)
    private String manufacturingNo;

    /**
     * Both dates are held as String, so the yyyy-MM-dd patterns describe the expected text rather
     * than converting a date object before it reaches the cell.
     */
    @Schema(description = "出厂日期", format = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8", shape = JsonFormat.Shape.STRING)
    @Excel(name = "出厂日期", width = 20)
    private String manufactureDate;

    @Schema(description = "启用时间", format = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8", shape = JsonFormat.Shape.STRING)
    @Excel(name = "启用时间", width = 20)
    private String activationDate;

    @Schema(description = "设备用途")
    @Excel(name = "设备用途", width = 20)
    private String purpose;

    @Schema(description = "备注")
    @Excel(name = "备注", width = 20)
    private String remark;

    /**
     * From here on, fields pair with the name fields above (type with typeName, miningAreaId with
     * miningAreaName, supplierId with supplierName) and are excluded from the sheet.
     */
    @Schema(description = "是否物联")
    @ExcelIgnore
    private Integer isIot;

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

    /**
     * supplierId is a Long, while the area and line ids are Strings and the other codes Integers;
     * callers filling a row must match these types.
     */
    @Schema(description = "供应商ID")
    @ExcelIgnore
    private Long supplierId;


}
