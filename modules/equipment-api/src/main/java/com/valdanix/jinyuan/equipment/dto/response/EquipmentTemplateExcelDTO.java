package com.valdanix.jinyuan.equipment.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "设备导出模板")
public class EquipmentTemplateExcelDTO {

    /**
     * Kept out of the sheet so a filled-in template never carries a database id. Rows read back
     * from Excel therefore always have a null id.
     */
    @ExcelIgnore
    private Long id;

    /**
     * 设备编号
     */
    @Excel(name = "设备编号", width = 20)
    @Schema(description = "设备编号(必填)")
    private String code;

    /**
     * 是否物联
     */
    @Excel(name = "是否物联", width = 20, replace = {"否_0", "是_1"})
    @Schema(description = "是否物联(必填)")
    private Integer isIot;

    /**
     * 设备名称
     */
    @Excel(name = "设备名称", width = 20)
    @Schema(description = "设备名称(必填)")
    private String name;

    /**
     * 设备类型
     */
    @Excel(name = "设备类型", width = 20, replace = {"泵类设备_1","非生产设备_2","其他机械设备_3"})
    @Schema(description = "设备类型(必填)")
    private Integer type;

    /**
     * 所属矿区 ID
     */
    @Excel(name = "所属矿区", width = 20)
    @Schema(description = "所属矿区(必填)")
    private String miningAreaId;

    /**
     * 所属生产线 ID
     */
    @Excel(name = "所属生产线", width = 20)
    @Schema(description = "所属生产线(必填)")
    private String productionLineId;

    /**
     * 所属工艺单元
     */
    @Excel(name = "所属工艺单元", width = 20)
    @Schema(description = "所属工艺单元(必填)")
    private String location;

    /**
     * 设备小类 ID
     */
    @Excel(name = "设备小类", width = 20, replace = {"阀门_1","其他_2"})
    @Schema(description = "设备小类")
    private String classify;

    /**
     * 设备型号
     */
    @Excel(name = "设备型号", width = 20)
    @Schema(description = "设备型号")
    private String model;

    /**
     * 设备位号
     */
    @Excel(name = "设备位号", width = 20)
    @Schema(description = "设备位号")
    private String tagNumber;

    /**
     * 性能参数
     */
    @Excel(name = "性能参数", width = 20)
    @Schema(description = "性能参数")
    private String functionParam;

    /**
     * 主要材质
     */
    @Excel(name = "主要材质", width = 20)
    @Schema(description = "主要材质")
    private String majorMaterial;
    /**
     * 设备提供商 ID
     */
    @Excel(name = "设备提供商", width = 20)
    @Schema(description = "设备提供商")
    private Long supplierId;

    /**
     * 生产厂家
     */
    @Excel(name = "生产厂家", width = 20)
    @Schema(description = "生产厂家")
    private String manufacturer;

    /**
     * 出厂编号
     */
    @Excel(name = "出厂编号", width = 20)
    @Schema(description = "出厂编号")
    private String manufacturingNo;

    /**
     * 出厂日期
     */
    @Excel(name = "出厂日期", width = 20)
    @Schema(description = "出厂日期", format = "yyyy-MM-dd")
    private String manufactureDate;

    /**
     * 启用时间
     */
    @Excel(name = "启用时间", width = 20)
    @Schema(description = "启用时间", format = "yyyy-MM-dd")
    private String activationDate;

    /**
     * 设备用途
     */
    @Excel(name = "设备用途", width = 20)
    @Schema(description = "设备用途")
    private String purpose;

    /**
     * 备注
     */
    @Excel(name = "备注", width = 20)
    @Schema(description = "备注")
    private String remark;

}
