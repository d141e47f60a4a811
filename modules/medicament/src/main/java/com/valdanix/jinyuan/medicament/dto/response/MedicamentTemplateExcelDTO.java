/*
 * Blank template row for imports. Its titles, widths and orderNum values match
 * MedicamentImportExcelDTO field for field, so a sheet made from it can be read back by that
 * class.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;

import lombok.Data;

/**
 * 药剂导入模板行
 */
@Data
public class MedicamentTemplateExcelDTO implements Serializable {

    @Excel(name = "药剂名称", width = 20, orderNum = "1")
    private String name;

    @Excel(name = "计量单位", width = 20, orderNum = "2")
    private String unit;

    @Excel(name = "规格型号", width = 20, orderNum = "3")
    private String specification;

    @Excel(name = "浓度配比", width = 20, orderNum = "4")
    private Double concentrationRatio;

    @Excel(name = "药剂类型", width = 20, orderNum = "5")
    private String typeName;
}
