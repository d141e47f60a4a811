/*
 * Describes one row of an instrument spreadsheet for EasyPOI import and export, with Swagger
 * @Schema text for the API docs and Lombok @Data generating the accessors. Each @Excel field
 * becomes a column headed by its name, 20 wide, while id is kept out of the sheet by @ExcelIgnore.
 * The type column uses replace pairs written as label_code, so code 2 is shown as 流量计 and 10 as
 * COD监测仪, and the label turns back into the code when a sheet is read. The area, production line
 * and process unit values are all held as text.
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
 * 仪表导出模板
 * </p>
 */
@Data
@Schema(description = "仪表导出模板")
public class InstrumentTemplateExcelDTO{

    /**
     * 仪表id
     */
    @ExcelIgnore
    private Long id;

    /**
     * Instrument code column, headed 仪表编号. Being a String, it is written and read exactly as
     * entered.
     */
    @Schema(description = "仪表编号")
    @Excel(name = "仪表编号", width = 20)
    private String code;
    /**
     * 仪表名称
     */
    @Schema(description = "仪表名称")
    @Excel(name = "仪表名称", width = 20)
    private String name;

    /**
     * 仪表类型
     */
    @Schema(description = "仪表类型")
    @Excel(name = "仪表类型", width = 20,replace = { "流量计_2", "液位计_3","PH分析仪_5","SS分析仪_6","浊度分析仪_7","电导率仪_8","氨氮监测仪_9","COD监测仪_10","DO仪_11","余氯仪_12" })
    private Integer type;

    /**
     * 仪表单位
     */
    @Schema(description = "仪表单位")
    @Excel(name = "仪表单位", width = 20)
    private String instrumentUnit;

    /**
     * 所属矿区id
     */
    @Schema(description = "所属矿区")
    @Excel(name = "所属矿区", width = 20)
    private String miningAreaId;

    /**
     * 所属生产线id
     */
    @Schema(description = "所属生产线")
    @Excel(name = "所属生产线", width = 20)
    private String productionLineId;

    /**
     * 所属工艺单元id
     */
    @Schema(description = "所属工艺单元")
    @Excel(name = "所属工艺单元", width = 20)
    private String location;

    /**
     * 规格型号
     */
    @Schema(description = "规格型号")
    @Excel(name = "规格型号", width = 20)
    private String specification;

    /**
     * 仪表位号
     */
    @Schema(description = "仪表位号")
    @Excel(name = "仪表位号", width = 20)
    private String tagNumber;

    /**
     * 性能参数
     */
    @Schema(description = "性能参数")
    @Excel(name = "性能参数", width = 20)
    private String functionParam;

    /**
     * 生产厂家
     */
    @Schema(description = "生产厂家")
    @Excel(name = "生产厂家", width = 20)
    private String manufacturer;

    /**
     * 联系方式
     */
    @Schema(description = "联系方式")
    @Excel(name = "联系方式", width = 20)
    private String phone;

    /**
     * 启用时间
     */
    @Schema(description = "启用时间", format = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8", shape = JsonFormat.Shape.STRING)
    @Excel(name = "启用时间", width = 20)
    private String activationDate;

    /**
     * 因子名称
     */
    @Schema(description = "因子名称")
    @Excel(name = "因子名称", width = 20)
    private String factorName;

    /**
     * Display order column. Unlike type, it has no replace mapping, so the integer appears in the
     * sheet as a plain number.
     */
    @Schema(description = "展示排序")
    @Excel(name = "展示排序", width = 20)
    private Integer showOrderField;

}
